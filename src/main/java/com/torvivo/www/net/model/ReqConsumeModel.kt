package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One consume line of a settlement (ReqConsumeSettle): the item, what is paid for it and how it is
 * discounted, and whether a full reduction, a service ticket or a coupon pays part of it.
 *
 * Each of the three offers has a flag and a model. The screen first sets the flag with
 * setFullcut/setTicket/setCoupon(Boolean), tests it with isTicket()/isCoupon(), and then attaches
 * the model with the same setter; getX() and the read-only ticket/coupon properties give the model.
 */
class ReqConsumeModel {

    @SerializedName("SettleId")
    var settleId: String? = null

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("ItemId")
    var itemId: String? = null

    @SerializedName("ItemCode")
    var itemCode: String? = null

    @SerializedName("ItemName")
    var itemName: String? = null

    @SerializedName("Price")
    var price: Double? = null

    @SerializedName("Count")
    var count: Double? = null

    @SerializedName("PayAmount")
    var payAmount: Double? = null

    @SerializedName("IsDonate")
    var isDonate: Boolean? = null

    @SerializedName("IsDiscount")
    var isDiscount: Boolean? = null

    @SerializedName("DiscountRate")
    var discountRate: Double? = null

    @SerializedName("DiscountAmount")
    var discountAmount: Double? = null

    /** Whether a group-buy voucher pays this line. */
    @SerializedName("Gruopby")
    var gruopby: Boolean? = null

    @SerializedName("GroupDeductionAmount")
    var groupDeductionAmount: Double? = null

    @SerializedName("FavAmount")
    var favAmount: Double? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("IsFullcut")
    private var fullcutFlag: Boolean = false

    @SerializedName("Fullcut")
    private var fullcutModel: ReqConsumeFullcutModel? = null

    @SerializedName("IsTicket")
    private var ticketFlag: Boolean = false

    @SerializedName("Ticket")
    private var ticketModel: ReqConsumeTicketModel? = null

    @SerializedName("IsCoupon")
    private var couponFlag: Boolean = false

    @SerializedName("Coupon")
    private var couponModel: ReqConsumeCouponModel? = null

    /** The service ticket paying this line, if one was attached. */
    val ticket: ReqConsumeTicketModel?
        @JvmName("ticketModel") get() = ticketModel

    /** The coupon paying this line, if one was attached. */
    val coupon: ReqConsumeCouponModel?
        @JvmName("couponModel") get() = couponModel

    fun setFullcut(isFullcut: Boolean) {
        fullcutFlag = isFullcut
    }

    fun setFullcut(fullcut: ReqConsumeFullcutModel?) {
        fullcutModel = fullcut
    }

    fun getFullcut(): ReqConsumeFullcutModel? = fullcutModel

    fun setTicket(isTicket: Boolean) {
        ticketFlag = isTicket
    }

    fun setTicket(ticket: ReqConsumeTicketModel?) {
        ticketModel = ticket
    }

    fun isTicket(): Boolean = ticketFlag

    fun getTicket(): ReqConsumeTicketModel? = ticketModel

    fun setCoupon(isCoupon: Boolean) {
        couponFlag = isCoupon
    }

    fun setCoupon(coupon: ReqConsumeCouponModel?) {
        couponModel = coupon
    }

    fun isCoupon(): Boolean = couponFlag

    fun getCoupon(): ReqConsumeCouponModel? = couponModel
}

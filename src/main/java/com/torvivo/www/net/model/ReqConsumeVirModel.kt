/*
 * Plain Gson value holder, not a ReqBaseModel, so it carries no shop or operator ids of its own.
 * Each amount is a nullable Double, so null means not set rather than zero.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The non-cash parts of a settlement: discounts, offers, points, group-buy, gifts, full reductions,
 * tickets and coupons.
 */
class ReqConsumeVirModel {

    @SerializedName("DiscountAmount")
    var discountAmount: Double? = null

    @SerializedName("FavAmount")
    var favAmount: Double? = null

    @SerializedName("IntegralAmount")
    var integralAmount: Double? = null

    /**
     * Typed as a Double like the amounts around it, so a points count can arrive with a fraction.
     */
    @SerializedName("IntegralNum")
    var integralNum: Double? = null

    @SerializedName("GroupbyAmount")
    var groupbyAmount: Double? = null

    @SerializedName("DonateAmount")
    var donateAmount: Double? = null

    @SerializedName("FullcutAmount")
    var fullcutAmount: Double? = null

    @SerializedName("TicketAmount")
    var ticketAmount: Double? = null

    @SerializedName("CouponAmount")
    var couponAmount: Double? = null

    @SerializedName("WholeCouponAmount")
    var wholeCouponAmount: Double? = null
}

package com.torvivo.www.net.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * A coupon given with a recharge, or (itemType 1) the ticket card bought with it, as listed on the
 * recharge bill detail.
 */
class AnalyseRechargeCouponModel : MultiItemEntity {
    /** 0 a coupon row, 1 the ticket card row; set by the screen */
    override var itemType: Int = 0

    /** coupon type, see TicketType */
    @SerializedName("Type")
    var type: Int? = null

    @SerializedName("TypeName")
    var typeName: String? = null

    @SerializedName("Num")
    var num: Int? = null

    @SerializedName("DeductionAmount")
    var deductionAmount: Double? = null

    /** ticket cards sold */
    @SerializedName("CardNumber")
    var cardNumber: Double? = null

    /** uses on the ticket cards sold */
    @SerializedName("TotalNumber")
    var totalNumber: Double? = null

    /** the items the coupon or ticket card applies to */
    @SerializedName("Items")
    var items: List<Item>? = null

    /**
     * Label of the coupon type: 全免券, 折扣券, 现金券, 优惠券, 满减券, 整单折扣券, or "" for an
     * unknown type.
     */
    val typeText: String
        get() = when (TicketType.fromInt(type)) {
            TicketType.free -> "全免券"
            TicketType.discount, TicketType.deducation -> "折扣券"
            TicketType.cash -> "现金券"
            TicketType.coupon -> "优惠券"
            TicketType.fullDiscount -> "满减券"
            TicketType.wholeDiscount -> "整单折扣券"
            else -> ""
        }

    /**
     * An item covered by the coupon or ticket card, with the uses and days a ticket card gives on
     * it.
     */
    class Item {
        @SerializedName("Name")
        var name: String? = null

        @SerializedName("Number")
        var number: Int? = null

        @SerializedName("Days")
        var days: Int? = null
    }
}

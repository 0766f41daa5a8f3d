package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * What an invitation campaign gives and when it runs: stored value, ticket cards and coupons.
 */
class InviteActivityDetailModel {
    /** 储值 */
    @SerializedName("StoredReality")
    var storedReality: Double? = null

    /** 次卡次数 */
    @SerializedName("TicketCount")
    var ticketCount: Int? = null

    /** 赠券张数 */
    @SerializedName("CouponCount")
    var couponCount: Int? = null

    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("ETime")
    var eTime: String? = null

    @SerializedName("Tickets")
    var tickets: List<ActivityCouponModel>? = null

    @SerializedName("Coupons")
    var coupons: List<ActivityCouponModel>? = null
}

package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Details of one recharge bill: where it was paid, the receipt photo, the salespeople credited,
 * the ticket card bought and the coupons given.
 */
class AnalyseRechargeDetailModel {
    /** 充值机构 */
    @SerializedName("OrgName")
    var orgName: String? = null

    @SerializedName("RechargeImg")
    var rechargeImg: String? = null

    /** salespeople credited; edited in place by the achievement dialog */
    @SerializedName("Sales")
    var sales: MutableList<AnalyseRechargeSaleModel>? = null

    /** the ticket card bought with this recharge */
    @SerializedName("Tickets")
    var tickets: AnalyseRechargeCouponModel? = null

    /** the coupons given with this recharge */
    @SerializedName("Coupons")
    var coupons: List<AnalyseRechargeCouponModel>? = null
}

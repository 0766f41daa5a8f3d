package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One person in the card-selling performance ranking: new cards, recharges, amount and commission.
 */
class AnalysePerformanceSellingCardModel {
    @SerializedName("Code")
    var code: String? = null

    @SerializedName("Name")
    var name: String? = null

    /** 新开 */
    @SerializedName("OpenNum")
    var openNum: Double? = null

    /** 续充 */
    @SerializedName("RechargeNum")
    var rechargeNum: Double? = null

    @SerializedName("SellingAmount")
    var sellingAmount: Double? = null

    @SerializedName("Commission")
    var commission: Double? = null
}

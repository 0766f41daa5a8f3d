package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The card selling ranking of a time range: one row per employee, with the cards opened and
 * recharged, the amount sold and the commission in all.
 */
class RetAnalysePerformanceSellingCardModel {
    @SerializedName("Data")
    var data: List<AnalysePerformanceSellingCardModel>? = null
    /** 销卡业绩 */
    @SerializedName("SellingAmount")
    var sellingAmount: Double? = null
    /** 总提成 */
    @SerializedName("Commission")
    var commission: Double? = null
    /** 开卡数 */
    @SerializedName("OpenNum")
    var openNum: Double? = null
    /** 续充数 */
    @SerializedName("RechargeNum")
    var rechargeNum: Double? = null
}

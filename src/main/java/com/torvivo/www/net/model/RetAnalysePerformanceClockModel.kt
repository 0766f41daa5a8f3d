package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The clock ranking of a time range: one row per employee, with the clocks and commission in all.
 */
class RetAnalysePerformanceClockModel {
    @SerializedName("Data")
    var data: List<AnalysePerformanceClockModel>? = null
    /** 总钟数 */
    @SerializedName("TotalPoint")
    var totalPoint: Double? = null
    /** 总提成 */
    @SerializedName("Commission")
    var commission: Double? = null
}

package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The cleaning ranking of a time range: one row per employee, with the rooms cleaned and the
 * commission in all.
 */
class RetAnalysePerformanceCleanModel {
    @SerializedName("Data")
    var data: List<AnalysePerformanceCleanModel>? = null
    /** 清房次数 */
    @SerializedName("CleanCount")
    var cleanCount: Double? = null
    /** 总提成 */
    @SerializedName("Commission")
    var commission: Double? = null
}

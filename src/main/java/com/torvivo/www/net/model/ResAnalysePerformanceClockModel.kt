package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 员工绩效 排钟业绩: the main-clock or extra-clock ranking of a time range.
 */
class ResAnalysePerformanceClockModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetAnalysePerformanceClockModel? = null
}

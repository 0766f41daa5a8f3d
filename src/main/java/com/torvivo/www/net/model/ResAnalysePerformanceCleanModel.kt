package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 员工绩效 保洁佣金: the cleaning commission ranking of a time range.
 */
class ResAnalysePerformanceCleanModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetAnalysePerformanceCleanModel? = null
}

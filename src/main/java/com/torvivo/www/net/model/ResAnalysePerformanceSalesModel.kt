package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 员工绩效 卖钟业绩: the sales commission ranking of a time range.
 */
class ResAnalysePerformanceSalesModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetAnalysePerformanceSalesModel? = null
}

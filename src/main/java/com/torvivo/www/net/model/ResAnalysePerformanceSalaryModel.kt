package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * 员工绩效 薪资: each employee's salary parts of a time range with their totals.
 */
class ResAnalysePerformanceSalaryModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetAnalysePerformanceSalaryModel? = null
}

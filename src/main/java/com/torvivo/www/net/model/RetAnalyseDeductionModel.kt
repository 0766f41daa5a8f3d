package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One page of the stored-value deduction records (储值抵扣); a page shorter than the page size is the last.
 */
class RetAnalyseDeductionModel {
    @SerializedName("Data")
    var data: List<AnalyseDeductionModel>? = null
}

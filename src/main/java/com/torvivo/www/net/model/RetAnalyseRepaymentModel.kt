package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One page of the debt repayment records (挂账还款); a page shorter than the page size is the last.
 */
class RetAnalyseRepaymentModel {
    @SerializedName("Data")
    var data: List<AnalyseRepaymentModel>? = null
}

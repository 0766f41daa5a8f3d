package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One page of the recharge records (充值流水); a page shorter than the page size is the last.
 */
class RetAnalyseRechargeModel {
    @SerializedName("Data")
    var data: List<AnalyseRechargeModel>? = null
}

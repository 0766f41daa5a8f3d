package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One page of withdrawal applications (提现记录); a page shorter than the page size is the last.
 */
class RetWithdrawalModel {
    @SerializedName("Data")
    var data: List<WithdrawalModel>? = null
}

package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * What is still to be paid on an unpaid (挂单) bill or recharge before it can be paid by scan.
 */
class RetBillPaymentResultModel {
    @SerializedName("Pay")
    var pay: Double? = null
}

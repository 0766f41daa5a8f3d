package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The state of a Fuiou (富友) scan payment; result_msg is "SUCCESS" once it is paid and contains
 * "支付中" while it is pending.
 */
class RetFYPaymentQueryModelModel {
    @SerializedName("result_msg")
    var resultMsg: String? = null
}

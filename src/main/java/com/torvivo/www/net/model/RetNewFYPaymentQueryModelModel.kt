package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The state of a scan payment through the new Fuiou partnership channel; resultMsg is "SUCCESS"
 * once it is paid and contains "支付中" while it is pending.
 */
class RetNewFYPaymentQueryModelModel {
    @SerializedName("resultMsg")
    var resultMsg: String? = null
}

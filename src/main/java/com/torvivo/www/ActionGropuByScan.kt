package com.torvivo.www

import com.google.gson.annotations.SerializedName

/**
 * Bus 1027 payload: the group-buy voucher code read by the scanner screen.
 */
class ActionGropuByScan {
    @SerializedName("Code")
    var code: String? = null
}

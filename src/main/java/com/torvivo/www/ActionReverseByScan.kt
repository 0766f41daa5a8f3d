package com.torvivo.www

import com.google.gson.annotations.SerializedName

/**
 * Bus 1037 payload: a customer's reservation QR code read by the scanner, and the page that asked
 * for it (a RoomManagerPageFrom value).
 */
class ActionReverseByScan {
    @SerializedName("Code")
    var code: String? = null

    @SerializedName("From")
    var from: Int? = null
}

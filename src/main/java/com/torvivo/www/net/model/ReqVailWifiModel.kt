package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Checks whether the connected Wi-Fi is an attendance Wi-Fi.
 */
class ReqVailWifiModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("WifiName")
    var wifiName: String? = null

    @SerializedName("SSid")
    var sSid: String? = null
}

package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Adds Wi-Fi networks at which staff may clock in.
 */
class ReqKqWifiAddModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Wifis")
    var wifis: List<Wifis>? = null

    /**
     * One Wi-Fi by name and SSID (the screen passes the BSSID).
     */
    class Wifis {

        @SerializedName("WifiName")
        var wifiName: String? = null

        @SerializedName("WifiSSID")
        var wifiSSID: String? = null
    }
}

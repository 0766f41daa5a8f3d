package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The Wi-Fi networks attendance may be punched from.
 */
class ResKqWifiListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: List<RetData>? = null

    /** One network: its name and the BSSID it is matched by (wifiSSID). */
    class RetData {
        @SerializedName("Id")
        var id: String? = null
        @SerializedName("WifiName")
        var wifiName: String? = null
        @SerializedName("WifiSSID")
        var wifiSSID: String? = null
    }
}

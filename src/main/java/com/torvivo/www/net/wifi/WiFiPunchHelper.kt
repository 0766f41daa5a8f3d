package com.torvivo.www.net.wifi

import android.content.Context
import android.net.wifi.WifiManager
import android.util.Log
import com.torvivo.www.utils.hasWifiConnect
import com.torvivo.www.utils.wifiInfo

/**
 * Reads the Wi-Fi the phone is on, as attendance punching checks it against the store's punch
 * Wi-Fi list: its name and its BSSID (the access point's address, which the server keeps as the
 * Wi-Fi's SSID).
 */
object WiFiPunchHelper {
    /** The connected Wi-Fi, by name (without quotes) and BSSID. */
    data class WiFiBean(val name: String, val bssid: String?)

    /**
     * The Wi-Fi the phone is connected to, or null when it is on none or the system hides the
     * network's name (without the location permission).
     */
    fun getWiFiBean(ctx: Context): WiFiBean? {
        if (!ctx.hasWifiConnect) return null
        val info = ctx.wifiInfo
        val name = info.ssid?.removeSurrounding("\"")
        if (name.isNullOrEmpty() || name == WifiManager.UNKNOWN_SSID.removeSurrounding("\"")) return null
        return WiFiBean(name, info.bssid).also { Log.d("WiFiPunchHelper", "connected to $it") }
    }
}

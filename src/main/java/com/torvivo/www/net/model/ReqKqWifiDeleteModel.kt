/*
 * Gson request body that names the attendance Wi-Fi to remove by id only, not by name or SSID.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Removes an attendance Wi-Fi.
 */
class ReqKqWifiDeleteModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Id")
    var id: String? = null
}

package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Looks up the device box that has this MAC address.
 */
class ReqBoxDeviceMacModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Mac")
    var mac: String? = null

    @SerializedName("NettyDeviceBox")
    var nettyDeviceBox: Boolean? = null
}

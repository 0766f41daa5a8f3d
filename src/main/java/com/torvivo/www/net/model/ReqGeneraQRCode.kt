package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Asks for a QR code image of uri; text is the URL-encoded JSON the code carries.
 */
class ReqGeneraQRCode(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Uri")
    var uri: String? = null

    @SerializedName("Text")
    var text: String? = null
}

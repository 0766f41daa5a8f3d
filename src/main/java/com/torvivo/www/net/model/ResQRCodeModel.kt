package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * A generated mini-program QR code for an invite activity; RetData is the image as Base64.
 */
class ResQRCodeModel : ResBaseModel() {

    /** The PNG of the code, Base64-encoded. */
    @SerializedName("RetData")
    var qrCode: String? = null
}

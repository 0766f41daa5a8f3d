package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * A payment QR code for a recharge: the address of the code to show and the order number the
 * payment result will carry.
 */
class ResChargeQrModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("OutTradeNo")
        var outTradeNo: String? = null
        @SerializedName("QRCodeUrl")
        var QRCodeUrl: String? = null
    }
}

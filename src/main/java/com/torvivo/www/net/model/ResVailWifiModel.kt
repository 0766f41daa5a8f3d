package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * Whether attendance may be punched from the connected Wi-Fi.
 */
class ResVailWifiModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("Result")
        var result: Boolean? = null
    }
}

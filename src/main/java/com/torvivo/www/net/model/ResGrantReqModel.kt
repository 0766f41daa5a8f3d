package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer to asking someone for a permission: the id of the request (log entry) to wait on or
 * cancel.
 */
class ResGrantReqModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("LogOptId")
        var logOptId: String? = null
    }
}

package com.torvivo.www.net

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * A socket message that hands a request model to a server-side group to run.
 */
class MsgSocketModelSender {
    @SerializedName("Group")
    var group: String? = null
    @SerializedName("Model")
    var model: ReqBaseModel? = null
}

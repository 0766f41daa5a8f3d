package com.torvivo.www.net

import com.google.gson.annotations.SerializedName

/**
 * A message the app sends over the WebSocket: its type, who sends it, and an optional message id.
 */
class MsgSocketSender(
    @SerializedName("RequestType")
    var type: Int
) {
    @SerializedName("Request")
    var request: MsgRequest? = null
    @SerializedName("MsgId")
    var msgId: String? = null
}

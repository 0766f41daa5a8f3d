package com.torvivo.www.net

import com.google.gson.annotations.SerializedName

/**
 * A message the shop server pushes over the WebSocket: its type and its payload as JSON text.
 * Messages that want an acknowledgement carry an ack id and the request to echo back.
 */
class MsgSocketReceiver {
    @SerializedName("RequestType")
    var requestType: Int? = null
    @SerializedName("RetData")
    var retData: String? = null
    @SerializedName("MsgId")
    var msgId: String? = null
    @SerializedName("AckId")
    var ackId: String? = null
    @SerializedName("RequestBody")
    var requestBody: MsgRequest? = null
}

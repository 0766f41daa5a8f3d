package com.torvivo.www.net

import com.google.gson.annotations.SerializedName
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.GSON

/**
 * A message the shop server pushes over the WebSocket: its type and its payload as JSON text.
 * Messages that want an acknowledgement are marked ack and carry an ack id and the request to echo
 * back.
 */
class MsgSocketReceiver {
    @SerializedName("RequestType")
    var requestType: Int? = null
    @SerializedName("RetData")
    var retData: String? = null
    @SerializedName("MsgId")
    var msgId: String? = null
    @SerializedName("Ack")
    var ack: Boolean? = null
    @SerializedName("AckId")
    var ackId: String? = null
    @SerializedName("RequestBody")
    var requestBody: MsgRequest? = null
    /** Whether the payload is the whole list (true) or only the changed entries. */
    @SerializedName("IsAll")
    var isAll: Boolean? = null

    @JvmName("isAllValue")
    fun isAll() = isAll

    /** The payload as the technician's clock, for the clock pushes. */
    val obj: TechnicianClockInfo? get() = retData?.let { GSON.fromJson(it, TechnicianClockInfo::class.java) }
}

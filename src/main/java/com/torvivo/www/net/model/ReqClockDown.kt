package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel
import com.torvivo.www.ui.model.TechnicianClockInfo

/**
 * Ends a service clock (下钟), from the clock info on screen or by room and technician; forceDown
 * ends it before the allowed time.
 */
class ReqClockDown(ctx: Context, clockInfo: TechnicianClockInfo? = null) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = clockInfo?.consumeId

    @SerializedName("RoomCode")
    var roomCode: String? = clockInfo?.roomCode

    @SerializedName("IsForceDown")
    var forceDown: Boolean? = null
}

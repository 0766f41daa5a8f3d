package com.torvivo.www.ui

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Cancels a room's reservation: the room, the socket session asking, and whether it was an
 * appointment.
 */
class ReqPlatformCancelPreModel(ctx: Context? = null) : ReqBaseModel(ctx) {
    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("Ws")
    var ws: String? = null

    @SerializedName("IsAppointment")
    var isAppointment: Boolean? = null
}

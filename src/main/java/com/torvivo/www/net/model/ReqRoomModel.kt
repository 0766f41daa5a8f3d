package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * One room, by code and optionally id: its sales staff or its room cards.
 */
class ReqRoomModel(ctx: Context, roomCode: String? = null, roomId: String? = null) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = roomCode

    @SerializedName("RoomId")
    var roomId: String? = roomId
}

/*
 * A room code and a remark text, either passed to the constructor or set afterwards; each defaults
 * to null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Leaves a message on a room.
 */
class ReqRoomMsgModel(ctx: Context, roomCode: String? = null, remark: String? = null) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = roomCode

    @SerializedName("Remark")
    var remark: String? = remark
}

package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Takes a hand card into a room (inOutRoomType 1) or out of it (2).
 */
class ReqHandCardInOutRoomModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("OldRoomCode")
    var oldRoomCode: String? = null

    @SerializedName("InOutRoomType")
    var inOutRoomType: Int? = null
}

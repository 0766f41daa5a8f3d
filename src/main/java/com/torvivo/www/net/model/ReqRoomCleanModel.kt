package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Starts or ends the cleaning of a room (roomOptType).
 */
class ReqRoomCleanModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("RoomOptType")
    var roomOptType: Int? = null
}

package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * A call for service from a room; type names what is asked for.
 */
class ReqCallServiceModel(ctx: Context, roomCode: String? = null, type: String? = null) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = roomCode

    @SerializedName("Type")
    var type: String? = type
}

package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Turns a room's night rate on or off.
 */
class ReqNightModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("IsNight")
    var isNight: Boolean? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null
}

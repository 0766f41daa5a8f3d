package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Moves the guests of a room to another room.
 */
class ReqRoomChangeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("NewRoomCode")
    var newRoomCode: String? = null

    @SerializedName("OldRoomCode")
    var oldRoomCode: String? = null
}

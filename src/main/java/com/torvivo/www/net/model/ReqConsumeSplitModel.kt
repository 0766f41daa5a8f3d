/*
 * Gson request body that names the consumes by id and the single room code they go to; both fields
 * start null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Moves consumes into one room (合房).
 */
class ReqConsumeSplitModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeIdList")
    var consumeIdList: List<String>? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null
}

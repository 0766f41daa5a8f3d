/*
 * Gson request body holding the inherited base fields, the consumes to move, and their new room
 * and hand card; all three fields here start null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Moves consumes to another room and hand card (并房).
 */
class ReqConsumeSplitHandModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeIdList")
    var consumeIdList: List<String>? = null

    @SerializedName("NewRoomCode")
    var newRoomCode: String? = null

    @SerializedName("NewHandCardCode")
    var newHandCardCode: String? = null
}

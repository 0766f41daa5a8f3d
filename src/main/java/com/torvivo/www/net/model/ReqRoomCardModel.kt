package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Binds room cards (card faces) to a room.
 */
class ReqRoomCardModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RoomId")
    var roomId: String? = null

    @SerializedName("CardFaceCodes")
    var cardFaceCodes: List<String>? = null
}

package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Opens a room (开房), with a hand card and the card faces or room cards handed out.
 */
class ReqRoomOpenModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("CardFaceCodeList")
    var cardFaceCodeList: List<String>? = null

    @SerializedName("RoomCardCodeList")
    var roomCardCodeList: List<String>? = null

    @SerializedName("PersonCode")
    var personCode: String? = null
}

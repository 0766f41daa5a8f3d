package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Moves hand cards, each with the room it is in now, into the room roomCode.
 */
class ReqHandCardTransRoomModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("HandCardCodes")
    var handCardCodes: List<HandCardModel>? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    /**
     * One hand card to move and the room it comes from.
     */
    class HandCardModel {

        @SerializedName("RoomCode")
        var roomCode: String? = null

        @SerializedName("HandCardCode")
        var handCardCode: String? = null
    }
}

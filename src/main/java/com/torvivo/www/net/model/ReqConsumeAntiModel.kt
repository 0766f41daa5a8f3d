package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Reverses a settled bill (反结账) of a room or hand card.
 */
class ReqConsumeAntiModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("SettleId")
    var settleId: String? = null

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("HandCardCode")
    var handCardCode: String? = null
}

package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Asks the server to group the consumes of a room or of hand cards into packages by itself.
 */
class ReqAutomaticGPackage(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("HandCardCodeList")
    var handCardCodeList: List<String>? = null
}

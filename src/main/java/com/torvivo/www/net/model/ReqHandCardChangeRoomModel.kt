/*
 * Gson request body for one hand card and two room codes, where it is now and where it goes.
 * Unlike ReqHandCardTransRoomModel, it carries a single card.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Moves a hand card from one room to another.
 */
class ReqHandCardChangeRoomModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("HandCardCode")
    var handCardCode: String? = null

    @SerializedName("SourceRoomCode")
    var sourceRoomCode: String? = null

    @SerializedName("TargetRoomCode")
    var targetRoomCode: String? = null
}

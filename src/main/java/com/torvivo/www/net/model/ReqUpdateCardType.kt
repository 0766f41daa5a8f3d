/*
 * Pairs the card's id with the id of the card type it should move to; both strings start null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Changes the type of a member card.
 */
class ReqUpdateCardType(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("CardTypeId")
    var cardTypeId: String? = null
}

/*
 * Names the card and the one recharge trade on it to reverse; both ids are strings and start null.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Reverses a recharge of a card.
 */
class ReqRechargeAntiModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("CardId")
    var cardId: String? = null

    @SerializedName("CardTradeId")
    var cardTradeId: String? = null
}

package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Activates a member card in Asteria by its id. The card id is written through setCardId, the only
 * way the caller fills it.
 */
class ReqRegisterModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("CardId")
    private var cardId: String? = null

    fun setCardId(cardId: String?) {
        this.cardId = cardId
    }
}

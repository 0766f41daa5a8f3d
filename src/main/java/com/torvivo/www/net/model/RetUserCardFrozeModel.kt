/*
 * Carries a card's frozen-amount reply, which Gson fills by the SerializedName keys: entries in
 * cardFrozenList beside totals, counts and a success flag.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so any key the reply omits stays null and callers must check
 * before use.
 */
data class RetUserCardFrozeModel(
    @SerializedName("cardCount")
    var cardCount: Int? = null,
    @SerializedName("cardFrozenList")
    var cardFrozenList: List<CardFrozenModel>? = null,
    @SerializedName("cardId")
    var cardId: String? = null,
    @SerializedName("orgId")
    var orgId: String? = null,
    @SerializedName("success")
    var success: Boolean? = null,
    @SerializedName("totalFrozenAmount")
    var totalFrozenAmount: Double? = null,
    @SerializedName("totalRecordCount")
    var totalRecordCount: Int? = null,
    @SerializedName("userPhone")
    var userPhone: String? = null
)

/*
 * A Gson-mapped data class with a card's id, type name, and its total, frozen and available
 * balances. Every field defaults to null, so missing JSON keys stay null.
 */
package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

data class CardFrozenModel(
        @SerializedName("availableBalance")
        var availableBalance: Double? = null,
        @SerializedName("cardId")
        var cardId: String? = null,
        @SerializedName("cardTypeName")
        var cardTypeName: String? = null,
        @SerializedName("frozenAmount")
        var frozenAmount: Double? = null,
        @SerializedName("totalBalance")
        var totalBalance: Double? = null
)

package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * The store's member card types, one list per kind: stored-value, equity and ticket cards.
 */
class RetMemberCardModel {
    @SerializedName("Storeds")
    var storeds: List<MemberCardModel>? = null
    @SerializedName("Equitys")
    var equitys: List<MemberCardModel>? = null
    @SerializedName("Tickets")
    var tickets: List<MemberCardModel>? = null
}

package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * One member found by a search (phone, name or card number) with their stored-value and equity
 * cards.
 */
class RetMemberSearchModel {
    @SerializedName("User")
    var user: MemberModel? = null
    @SerializedName("Storeds")
    var storeds: List<MemberCardModel>? = null
    @SerializedName("Equitys")
    var equitys: List<MemberCardModel>? = null
}

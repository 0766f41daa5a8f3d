package com.torvivo.www

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel

/**
 * Bus 1028 payload: the member and the card chosen in the member picker, for settlement or card
 * transfer.
 */
class ActionSelectCad {
    @SerializedName("Member")
    var member: MemberModel? = null

    @SerializedName("Card")
    var card: MemberCardModel? = null
}

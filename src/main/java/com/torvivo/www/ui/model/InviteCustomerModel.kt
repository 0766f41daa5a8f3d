package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

/**
 * A customer the user invited: name, phone, card, store and when the card was opened.
 */
class InviteCustomerModel {
    @SerializedName("InviteeName")
    var inviteeName: String? = null

    @SerializedName("InviteePhone")
    var inviteePhone: String? = null

    @SerializedName("InviteeCardNo")
    var inviteeCardNo: String? = null

    @SerializedName("OrgName")
    var orgName: String? = null

    @SerializedName("CTime")
    var cTime: String? = null
}

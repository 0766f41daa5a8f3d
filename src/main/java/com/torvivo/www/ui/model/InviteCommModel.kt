package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

/**
 * One invite-activity commission: the activity, the invitee and card, the activity price, when it
 * was recharged and the commission earned.
 */
class InviteCommModel {
    @SerializedName("ActivityName")
    var activityName: String? = null

    @SerializedName("InviteeName")
    var inviteeName: String? = null

    @SerializedName("InviteePhone")
    var inviteePhone: String? = null

    @SerializedName("InviteeCardNo")
    var inviteeCardNo: String? = null

    @SerializedName("ActivityPrice")
    var activityPrice: Double? = null

    @SerializedName("CTime")
    var cTime: String? = null

    @SerializedName("Amount")
    var amount: Double? = null
}

package com.torvivo.www.ui.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * Invite-experience cashback: as a summary (itemType 1) the total, pending and withdrawn amounts;
 * as a detail row (itemType 0) one commission earned from an invitee's consumption.
 */
class InviteCashModel : MultiItemEntity {
    /** 0 detail row, 1 summary header. */
    override var itemType: Int = 0

    @SerializedName("Total")
    var total: Double? = null

    @SerializedName("PendingAmount")
    var pendingAmount: Double? = null

    @SerializedName("AlreadyAmount")
    var alreadyAmount: Double? = null

    @SerializedName("InviteeName")
    var inviteeName: String? = null

    @SerializedName("InviteeCardNo")
    var inviteeCardNo: String? = null

    @SerializedName("OrgName")
    var orgName: String? = null

    @SerializedName("CTime")
    var cTime: String? = null

    @SerializedName("Amount")
    var amount: Double? = null

    /** 0 not yet withdrawn, anything else withdrawn. */
    @SerializedName("WithdrawalState")
    var withdrawalState: Int? = null
}

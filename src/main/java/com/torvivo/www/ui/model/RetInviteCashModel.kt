package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

/**
 * The cashback commission list for a time range: its summary and the detail rows.
 */
class RetInviteCashModel {
    @SerializedName("Summary")
    var summary: InviteCashModel? = null

    @SerializedName("Items")
    var items: List<InviteCashModel>? = null
}

package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

/**
 * The invite commission list for a time range: its summary and the records.
 */
class RetInviteCommModel {
    @SerializedName("Summary")
    var summary: InviteCommSummaryModel? = null

    @SerializedName("Items")
    var items: List<InviteCommModel>? = null
}

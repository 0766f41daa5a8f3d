package com.torvivo.www.ui.model

import com.google.gson.annotations.SerializedName

/**
 * Totals of the invite commissions in a time range: the commission sum and the number of records.
 */
class InviteCommSummaryModel {
    @SerializedName("Amount")
    var amount: Double? = null

    @SerializedName("Total")
    var total: Int? = null
}

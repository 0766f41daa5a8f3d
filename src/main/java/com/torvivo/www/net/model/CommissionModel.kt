package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName

/**
 * My commission for a period: the summary and one entry per day.
 */
class CommissionModel {
    @SerializedName("Summary")
    var summary: CommissionSummaryModel? = null

    @SerializedName("Days")
    var days: List<CommissionDayModel>? = null
}

package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Allows a card to go negative (overdue) and by how much.
 */
class ReqUpdateCardOverdue(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Id")
    var id: String? = null

    @SerializedName("IsOverdue")
    var overdue: Boolean? = null

    @SerializedName("Overdue")
    var overdueAmount: Double? = null
}

package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Voids or restores ticket (次卡) entries by their ids, written through setIds.
 */
class ReqCardTicketOpt(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Ids")
    private var ids: List<String>? = null

    fun setIds(ids: List<String>?) {
        this.ids = ids
    }
}

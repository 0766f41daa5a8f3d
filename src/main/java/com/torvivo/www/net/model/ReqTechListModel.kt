package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Technician list, or the equal-order list of one searchType.
 */
class ReqTechListModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("SearchType")
    var searchType: Int? = null
}

package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Deletes the shop's history orders in a time window, member cards too when includeCards is set.
 */
class ReqCleanDataModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("DelSTime")
    var delSTime: String? = null

    @SerializedName("DelETime")
    var delETime: String? = null

    @SerializedName("IncludeCards")
    var includeCards: Boolean? = null
}

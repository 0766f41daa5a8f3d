package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * A report query for the time window from start to end.
 */
open class ReqTimeRangModel(ctx: Context, start: String? = null, end: String? = null) : ReqBaseModel(ctx) {

    @SerializedName("STime")
    var sTime: String? = start

    @SerializedName("ETime")
    var eTime: String? = end
}

/*
 * Same window shape as the other commission queries: STime and ETime strings, both null until the
 * caller sets them.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Clock commission details for a time window.
 */
class ReqTcClockDetailModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("ETime")
    var eTime: String? = null
}

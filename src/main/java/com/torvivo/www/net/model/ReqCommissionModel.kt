package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Personal salary and commission query of the signed-in person (code) for a time window.
 */
class ReqCommissionModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("ETime")
    var eTime: String? = null

    @SerializedName("TimeType")
    var timeType: Int? = null

    @SerializedName("Code")
    var code: String? = null

    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("Category")
    var category: Int? = null
}

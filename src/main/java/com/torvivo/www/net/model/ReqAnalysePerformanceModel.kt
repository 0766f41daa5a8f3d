package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Performance report query (clock, sales, cleaning, salary and selling-card reports) for a time
 * window.
 */
class ReqAnalysePerformanceModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("STime")
    var sTime: String? = null

    @SerializedName("ETime")
    var eTime: String? = null

    @SerializedName("TimeType")
    var timeType: Int? = null

    @SerializedName("PostId")
    var postId: String? = null

    @SerializedName("CardType")
    var cardType: Int? = null
}

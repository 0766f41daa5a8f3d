/*
 * Carries a consume id and its new count; count is a nullable Double, so fractional values such as
 * 1.5 can be sent.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Changes the count of a consume.
 */
class ReqConsumeCountChangeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("Count")
    var count: Double? = null
}

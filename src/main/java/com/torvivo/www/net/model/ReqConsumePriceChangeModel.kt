/*
 * Carries a consume id and its new unit price as a nullable Double, which Gson serializes under
 * the ConsumeId and Price keys.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Changes the unit price of a consume.
 */
class ReqConsumePriceChangeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("Price")
    var price: Double? = null
}

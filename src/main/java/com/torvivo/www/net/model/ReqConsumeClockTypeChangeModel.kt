package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Changes the clock type (轮钟, 点钟 …) of a consume.
 */
class ReqConsumeClockTypeChangeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("ClockType")
    var clockType: Int? = null

    @SerializedName("ItemId")
    var itemId: String? = null
}

package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Cancels several consumes at once with one reason.
 */
class ReqBatchCancelConsumeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeIds")
    var consumeIds: List<String>? = null

    @SerializedName("CancelReason")
    var cancelReason: String? = null
}

/*
 * Carries the consume id, the cancel reason and an optional settle id, each a nullable string
 * serialized under its SerializedName key.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Cancels one consume with a reason.
 */
class ReqConsumeCancelModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeId")
    var consumeId: String? = null

    @SerializedName("CancelReason")
    var cancelReason: String? = null

    @SerializedName("SettleId")
    var settleId: String? = null
}

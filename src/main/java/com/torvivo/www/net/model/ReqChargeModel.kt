package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Recharge scheme list, with details, for one card type or all.
 */
class ReqChargeModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("IsDetail")
    var detail: Boolean? = null

    @SerializedName("CardTypeId")
    var cardTypeId: String? = null
}

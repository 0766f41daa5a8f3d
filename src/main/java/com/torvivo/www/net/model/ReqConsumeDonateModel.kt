package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Marks consumes as given away (赠送) or takes that back.
 */
class ReqConsumeDonateModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ConsumeIdList")
    var consumeIdList: List<String>? = null

    @SerializedName("IsDonate")
    var isDonate: Boolean? = null

    /** A flag here, not an id: the callers always send true. */
    @SerializedName("SettleId")
    var settleId: Boolean? = null
}

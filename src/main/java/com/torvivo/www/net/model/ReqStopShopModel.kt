package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Closes (on false) or opens the shop for business.
 */
class ReqStopShopModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("On")
    var on: Boolean? = null
}

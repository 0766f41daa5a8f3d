package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Payment types of the shop; area picks where they are offered (0 by default).
 */
class ReqPaymentTypeListModel(ctx: Context, area: Int = 0) : ReqBaseModel(ctx) {

    @SerializedName("Area")
    var area: Int = area
}

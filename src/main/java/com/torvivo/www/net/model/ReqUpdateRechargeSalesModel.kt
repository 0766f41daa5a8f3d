/*
 * Names the recharge by its card trade id and lists the sales staff entries to credit with it.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Sets the sales staff credited with a recharge.
 */
class ReqUpdateRechargeSalesModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("CardTradeId")
    var cardTradeId: String? = null

    @SerializedName("RechargeSalesList")
    var rechargeSalesList: List<RechargeSalesModel>? = null
}

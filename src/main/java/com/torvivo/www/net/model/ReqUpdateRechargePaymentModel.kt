package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Corrects the payment lines of a recharge.
 */
class ReqUpdateRechargePaymentModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("Payments")
    var payments: List<RechargePaymentModel>? = null
}

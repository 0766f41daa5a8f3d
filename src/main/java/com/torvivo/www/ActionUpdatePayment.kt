package com.torvivo.www

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.model.AnalyseRechargePaymentModel

/**
 * Bus 1014 payload: the payments of the recharge bill at this list position were changed.
 */
class ActionUpdatePayment {
    @SerializedName("Position")
    var position: Int? = null

    @SerializedName("Payments")
    var payments: List<AnalyseRechargePaymentModel>? = null
}

package com.torvivo.www

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.model.AnalyseConsumePaymentModel

/**
 * Bus 1017 payload: the payments of the consumption bill at this list position were changed.
 */
class ActionConsumeUpdatePayment {
    @SerializedName("Position")
    var position: Int? = null

    @SerializedName("Payments")
    var payments: List<AnalyseConsumePaymentModel>? = null
}

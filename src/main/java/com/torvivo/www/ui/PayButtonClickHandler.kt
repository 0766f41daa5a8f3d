package com.torvivo.www.ui

import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.utils.dialog.dialogProgress

/**
 * The pay button of an unpaid bill: asks what is still to pay and goes on to payment
 * (SettleBillResult handles the answer).
 */
class PayButtonClickHandler(
    private val activity: AnalyseConsumeActivity,
    private val model: AnalyseConsumeModel,
) : () -> Unit {
    override fun invoke() {
        activity.sub(
            activity.netClient.getConsumeBillPaymentMoney(model.settleId, model.settleNo).dialogProgress(activity.me),
            SettleBillResult(activity, model)
        )
    }
}

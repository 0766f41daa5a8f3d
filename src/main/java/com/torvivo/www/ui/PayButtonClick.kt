/*
 * Handles the pay button for one consumption record by requesting its bill payment amount by
 * settleId and settleNo behind a progress dialog, then passing the reply to SettleBillResult.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.utils.dialog.dialogProgress

internal class PayButtonClick(private val activity: AnalyseConsumeActivity, private val model: AnalyseConsumeModel) : (View) -> Unit
{
    override fun invoke(view: View)
    {
        activity.sub(
            activity.netClient.getConsumeBillPaymentMoney(
                model.settleId,
                model.settleNo
            )
                .dialogProgress(activity.me),
            SettleBillResult(activity, model)
        )
    }
}

/*
 * On a successful bill payment reply, saves settlement parameters to a file and opens
 * PaymentScanActivity with this record's settle identifiers; otherwise it shows the error message.
 */
package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.net.model.RetBillPaymentResultModel
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.getOe
import java.io.File

internal class SettleBillResult(private val activity: AnalyseConsumeActivity, private val model: AnalyseConsumeModel) : (ResModel<List<RetBillPaymentResultModel>>) -> Unit
{
    override fun invoke(resModel: ResModel<List<RetBillPaymentResultModel>>)
    {
        if (resModel.isSuccess())
        {
            // Any earlier pConsume.json is deleted before the file is rewritten as JSON of the
            // settle params, built from the first result's pay value, which is passed through
            // getOe even when the result list is empty or null.
            File(activity.applicationContext.filesDir, "pConsume.json")
                .apply {
                    if (exists()) delete()
                }
                .writeText(GSON.toJson(activity.generateConsumeSettleParams(getOe(resModel.retData?.getOrNull(0)?.pay))))
            activity.jump(
                PaymentScanActivity::class.java,
                Bundle().apply {
                    putInt("from", PaymentFrom.consumeFIT.value)
                    putString("settleId", model.settleId)
                    putString("settleNo", model.settleNo)
                    putBoolean("isBill", true)
                }
            )
        }
        else
        {
            // A null message falls back to a fixed retry prompt.
            activity.showToast(resModel.msg ?: "网络波动，请稍后重试～")
        }
    }
}

/*
 * Handles a network response for PaymentScanActivity by opening the pay result on success or
 * showing a toast on failure.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel

class PaymentScanDepositCallback(private val paymentActivity: PaymentScanActivity):(ResModel<RetResultModel?>)->Unit {
    override fun invoke(p1: ResModel<RetResultModel?>) {
        if (p1.isSuccess()){
            paymentActivity.jumpToPayResult(p1.retData)
        }else{
            // A fixed fallback text is shown when the response carries no msg.
            paymentActivity.showToast(p1.msg?:"网络波动，请稍后重试")
        }
    }
}

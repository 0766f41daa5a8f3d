/*
 * Handles the reply to a payment update. On success it broadcasts a copy of the payments with the
 * activity's position on the bus and redraws the payment UI. It always shows a toast.
 */
package com.torvivo.www.ui

import com.torvivo.www.ActionUpdatePayment
import com.torvivo.www.Bus
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel

class PaymentUpdateResult(
    private val activity: AnalyseRechargeDetailActivity
)  :  Function1<ResModel<RetResultModel>,Unit>{

    override fun invoke(sub: ResModel<RetResultModel>) {


        if (sub.isSuccess()) {
            //刷新支付信息 发送成功 刷新ui
            ActionUpdatePayment().run {

                this.position =   activity.      position
                this.payments = activity.data?.payments?.toMutableList()
                activity.busSend(Bus.CODE_RECHARGE_UPDATE_PAYMENT, this)
            }
            activity.renderPaymentUi()
        }
        // Shows the success text, or the server's message on failure.
        activity.showToast(if (sub.isSuccess()) "修改支付成功" else sub.msg)

    }
}

/*
 * Submit action for the payment dialog: it closes the dialog, then sends the edited payments of
 * activity.data to updateRechargePayment with a progress dialog, and PaymentUpdateResult handles
 * the reply.
 */
package com.torvivo.www.ui

import android.content.Context
import com.torvivo.www.net.model.RechargePaymentModel
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogTitleModel

class PaymentSubmit(
    private val dialogList: DialogTitleModel,
    private val activity: AnalyseRechargeDetailActivity
) : Function0<Unit> {



    override fun invoke() {

        dialogList.dismiss()


        //更改充值记录支付方式
        val netClient = activity.netClient

        activity. sub(
            netClient.updateRechargePayment(
              activity.data?.payments?.map {
                  // primaryId identifies the payment record. id holds the payment type chosen
                  // through PaymentTypeSelected, so it is sent as paymentId.
                  RechargePaymentModel().apply {
                      id = it.primaryId
                      paymentId= it.id
                  }
              }).dialogProgress(activity.me as Context),
            PaymentUpdateResult(activity)
        )



    }
}

/*
 * Puts a picked payment type into the row's text and into the payment at the row's position. A
 * null pick shows empty text and clears both name and id.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.AnalyseRechargePaymentModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.EasyHolder
import com.saas.xyu.R

class PaymentTypeSelected(
    private val holder: EasyHolder<AnalyseRechargePaymentModel>,
    private val activity: AnalyseRechargeDetailActivity
)  : Function1<ResPaymentTypeListModel.RetData?, Unit> {



    override fun invoke(it: ResPaymentTypeListModel.RetData?) {


        //编辑支付信息
        val name = it?.name ?: ""
        holder.setText(R.id.view_pay_way,name)
        activity.data?.payments?.get(holder.layoutPosition)?.name = it?.name
        // This id is later sent as paymentId by PaymentSubmit.
        activity.data?.payments?.get(holder.layoutPosition)?.id = it?.id
    }
}

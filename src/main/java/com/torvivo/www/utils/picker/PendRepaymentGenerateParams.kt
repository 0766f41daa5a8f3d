/*
 * Builds one payment request for each row whose inputAmount, through getOe, is above zero, copying
 * the row's id, name and amount. Rows at or below zero are left out, and an empty list gives an
 * empty result.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.getOe

/**
 * 生成参数
 */
internal class PendRepaymentGenerateParams(private val dataList: MutableList<ResPaymentTypeListModel.RetData>) :
    () -> MutableList<ReqPaymentModel> {

    /**
     * 将输入了金额的收款方式转换为请求参数
     */
    override fun invoke(): MutableList<ReqPaymentModel> = dataList.filter {
        0.0 < it.inputAmount.getOe()
    }.run {
        val results = mutableListOf<ReqPaymentModel>()
        forEach { m ->
            ReqPaymentModel().let {
                it.paymentId = m.id
                it.paymentName = m.name
                it.pay = m.inputAmount
                results += it
            }
        }
        results
    }
}

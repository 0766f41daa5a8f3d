/*
 * Turns the payment rows that carry a positive entered amount into request entries, one
 * ReqPaymentModel per row with its id, name and amount, in list order. When no row qualifies, it
 * returns an empty list.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.getOe

/**
 * 类说明：整合本次支付的支付方式
 */
class PickerMemberBalanceOffsetGenerateParams(
    private val paymentList: List<ResPaymentTypeListModel.RetData>
) : () -> List<ReqPaymentModel> {

    override fun invoke(): List<ReqPaymentModel> {
        // Only items judged positive through getOe are kept; zero and empty amounts are dropped.
        val validData = paymentList.filter { getOe(it.inputAmount) > 0 }
        val result = ArrayList<ReqPaymentModel>()
        for (item in validData) {
            val model = ReqPaymentModel().apply {
                paymentId = item.id
                paymentName = item.name
                pay = item.inputAmount
            }
            result.add(model)
        }
        return result
    }
}

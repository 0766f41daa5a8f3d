/*
 * Sums each row's inputAmount, through getOe, over the list as it stands at each call. An empty
 * list gives 0.0.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.getOe

/**
 * 计算总收款中输入的收款资金
 */
internal class PendRepaymentTotalInputAmount(private val dataList: List<ResPaymentTypeListModel.RetData>) :
    () -> Double {

    /**
     * 计算总收款中输入的收款资金
     */
    override fun invoke(): Double {
        var counter = 0.0
        dataList.forEach { counter += it.inputAmount.getOe() }
        return counter
    }
}

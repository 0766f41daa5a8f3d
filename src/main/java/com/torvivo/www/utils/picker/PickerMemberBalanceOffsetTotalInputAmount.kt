/*
 * Sums getOe(inputAmount) over every payment row as a plain Double, so amounts of 0.1 and 0.2
 * total 0.30000000000000004 and need rounding before display.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.getOe

/**
 * 类说明：计算输入总金额
 */
class PickerMemberBalanceOffsetTotalInputAmount(
    private val dataList: List<ResPaymentTypeListModel.RetData> //支付方式集合
) : () -> Double {

    override fun invoke(): Double {
        //累计所有的输入金额
        var totalInOrder = 0.0
        for (item in dataList) {
            totalInOrder+= getOe(item.inputAmount)
        }
        return totalInOrder
    }
}

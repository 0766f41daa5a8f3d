/*
 * Tapping the toggle row (itemType 1) expands or collapses the payment list. Rows from paymentList
 * index 4 onward are moved into or out of dataList, and the adapter is notified of that range.
 * Taps on other row types do nothing.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.ItemModel

internal class BalanceOffsetItemClick(
    private val dataList: MutableList<ResPaymentTypeListModel.RetData>,
    private val paymentList: MutableList<ResPaymentTypeListModel.RetData>
) :
    (ItemModel<ResPaymentTypeListModel.RetData>) -> Unit {
    override fun invoke(sub: ItemModel<ResPaymentTypeListModel.RetData>) {
        when (sub.item.itemType) {
            1 -> { //折叠Item
                when (sub.item.expanded) {
                    true -> {
                        sub.item.expanded = false
                        // BalanceOffsetLoad adds the toggle row only when paymentList has more
                        // than 4 rows, so index 4 is in range.
                        val ready = paymentList.subList(4, paymentList.size)
                        dataList.removeAll(ready)
                        sub.adapter.notifyItemRangeRemoved(4, ready.size)
                    }
                    else -> {
                        sub.item.expanded = true
                        // New rows go in before the toggle row, which is last. With 7 payments,
                        // dataList holds 5 rows, so 3 rows are inserted at index 4.
                        val insertPosition = dataList.size - 1
                        dataList.addAll(
                            insertPosition,
                            paymentList.subList(4, paymentList.size)
                        )
                        sub.adapter.notifyItemRangeInserted(
                            insertPosition,
                            paymentList.subList(4, paymentList.size).size
                        )
                    }
                }
            }
        }
    }
}

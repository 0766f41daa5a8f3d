package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.ItemModel

/**
 * Row tap in the member-balance offset picker. Only the expand row (itemType 1) reacts: it shows
 * the payment types after the first four, inserted before itself, or folds them away again.
 */
class PickerMemberBalanceOffsetItemClick(
    private val dataList: List<ResPaymentTypeListModel.RetData>,
    private val paymentList: List<ResPaymentTypeListModel.RetData>
) : (ItemModel<ResPaymentTypeListModel.RetData>) -> Unit {
    override fun invoke(sub: ItemModel<ResPaymentTypeListModel.RetData>) {
        if (sub.item.itemType != 1 || paymentList.size <= 4) return
        val extra = paymentList.subList(4, paymentList.size)
        // The adapter shows its own rows; the picker's list is kept in step when it is another one.
        val rows = sub.adapter.data
        val shared = (dataList as? MutableList<ResPaymentTypeListModel.RetData>)?.takeIf { it !== rows }
        if (sub.item.expanded) {
            sub.item.expanded = false
            rows.removeAll(extra)
            shared?.removeAll(extra)
            sub.adapter.notifyItemRangeRemoved(4, extra.size)
        } else {
            sub.item.expanded = true
            // The expand row is last; the extra types go in front of it.
            val insertAt = rows.size - 1
            rows.addAll(insertAt, extra)
            shared?.addAll((shared.size - 1).coerceAtLeast(0), extra)
            sub.adapter.notifyItemRangeInserted(insertAt, extra.size)
        }
    }
}

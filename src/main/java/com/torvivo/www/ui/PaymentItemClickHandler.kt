/*
 * When the tapped row has itemType 1, the handler drops the last row of dataList and appends every
 * entry of paymentList from index 4 onward, notifying the adapter of both changes. If paymentList
 * holds fewer than four entries, subList throws.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.ItemModel

/**
 * 点击 itemType == 1 的项时：移除列表末项，
 * 并把 [PaymentDetailActivity.paymentList] 中第 4 项之后的支付方式追加到列表。
 */
internal class PaymentItemClickHandler(
    private val activity: PaymentDetailActivity
) : (ItemModel<ResPaymentTypeListModel.RetData>) -> Unit {

    override fun invoke(itemModel: ItemModel<ResPaymentTypeListModel.RetData>) {
        if (itemModel.item.itemType == 1) {
            activity.dataList.removeLast()
            itemModel.adapter.notifyItemRemoved(activity.dataList.size)
            // Insertion starts at the post-removal size, which is where the removed row used to
            // be.
            val start = activity.dataList.size
            activity.dataList.addAll(
                activity.paymentList.subList(4, activity.paymentList.size)
            )
            itemModel.adapter.notifyItemRangeInserted(
                start,
                activity.paymentList.subList(4, activity.paymentList.size).size
            )
        }
    }
}

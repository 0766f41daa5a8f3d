/*
 * Handles a payment-type list response by rebuilding paymentList, the full filtered and sorted
 * list, and dataList, the rows the adapter shows. It then hides the loading view and refreshes the
 * adapter. Both lists are cleared first, so a failed response leaves them empty.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty

internal class RepaymentPaymentListCallback(
    private val paymentList: MutableList<ResPaymentTypeListModel.RetData>,
    private val dataList: MutableList<ResPaymentTypeListModel.RetData>,
    private val loadingView: View,
    private val adapter: BaseQuickAdapter<ResPaymentTypeListModel.RetData, EasyHolder<ResPaymentTypeListModel.RetData>>
): (ResPaymentTypeListModel) -> Unit {
    override fun invoke(it: ResPaymentTypeListModel) {
        paymentList.clear()
        dataList.clear()
        if (it.isSuccess()) {
            // Entries are kept when non-null, not hidden, named, enabled, in area 0 or 1, and not
            // one of the listed payment types.
            it.retData.orEmpty().filterNotNull()
                .filter { it.isSysHide == false && it.name.getOe().isNotEmpty() && it.isEnabled == true && (it.area == 0 || it.area == 1) }
                .filter { listOf(6, 7, 23, 24, 40, 41, 42, 43).contains(it.paymentType).not() }
                .let {
                    paymentList.addAll(it.sortedWith(PaymentTypeComparator()))
                }
        }

        // Only the first four payment types are shown, followed by an expand item when there are more
        if (paymentList.size <= 4) {
            dataList.addAll(paymentList)
        } else {
            dataList.addAll(paymentList.subList(0, 4))
            // A blank RetData with itemType 1 becomes the expand row. For example, six types give
            // four rows plus this one.
            dataList.add(ResPaymentTypeListModel.RetData().apply {
                itemType = 1
            })
        }
        loadingView.visibility = View.GONE
        adapter.notifyDataSetChanged()
    }
}

/*
 * Fills the payment-type lists from a fetch response. Entries are kept when they are enabled, not
 * hidden, named, in area 0 or 1, and not of an excluded type. They are ordered by sort, and at
 * most 4 are shown, plus a toggle row. Then the loading view is hidden and the adapter is
 * refreshed.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty

/**
 * 加载“获取余额收款方式列表”的结果
 */
internal class BalanceOffsetLoad(
    private val paymentList: MutableList<ResPaymentTypeListModel.RetData>,
    private val dataList: MutableList<ResPaymentTypeListModel.RetData>,
    private val loadingView: View,
    private val adapter: BaseQuickAdapter<ResPaymentTypeListModel.RetData, EasyHolder<ResPaymentTypeListModel.RetData>>
) :
    (ResPaymentTypeListModel) -> Unit {
    override fun invoke(sub: ResPaymentTypeListModel) {
        //需要排除的收款方式类型
        val types = listOf(6, 7, 23, 24, 40, 41, 42, 43)
        // Both lists are cleared first, so a failed response or null retData leaves them empty
        // with no toggle row.
        paymentList.clear()
        dataList.clear()
        if (sub.isSuccess()) {
            sub.retData?.let { retData ->
                paymentList += retData.filter {
                    it.isSysHide == false && it.name.getOe().isNotEmpty() && it.isEnabled == true &&
                            (it.area == 0 || it.area == 1) && it.paymentType !in types
                }.sortedWith(BalanceOffsetSortComparator())
            }
        }
        //paymentList.size <= 4 不折叠；paymentList.size > 4 折叠，末尾加展开项
        if (paymentList.size <= 4) {
            dataList += paymentList
        } else {
            // Example: 6 kept payments give 4 visible rows plus the toggle row, and
            // BalanceOffsetItemClick later inserts the other 2.
            dataList += paymentList.subList(0, 4)
            dataList += ResPaymentTypeListModel.RetData().apply { itemType = 1 }
        }
        loadingView.visibility = View.GONE
        adapter.notifyDataSetChanged()
    }
}

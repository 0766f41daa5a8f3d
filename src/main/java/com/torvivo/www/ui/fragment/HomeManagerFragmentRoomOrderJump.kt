/*
 * Works as a callback on a ResModel holding an XcxUserOrderModel, and passes either result to the
 * HomeManagerFragment it holds.
 */
package com.torvivo.www.ui.fragment

import androidx.core.os.bundleOf

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.XcxUserOrderModel
import com.torvivo.www.ui.RoomManagerActivity
import com.torvivo.www.ui.RoomManagerPageFrom

// Opens room management with the order info, unless there are neither appointment nor group-buy orders.
internal class HomeManagerFragmentRoomOrderJump(private val homeFragment : HomeManagerFragment) :
    Function1<ResModel<XcxUserOrderModel>, Unit> {
    override fun invoke(response: ResModel<XcxUserOrderModel>) {
        // A null xcxData makes both checks true, so it always leads to the toast; one non-empty
        // list of either kind is enough to jump.
        if ((response.xcxData == null || response.xcxData!!.appointmentOrders.isNullOrEmpty()).and(
                (response.xcxData == null || response.xcxData!!.groupbuyOrders.isNullOrEmpty())
            )
        ) {
            homeFragment.showToast("暂无预约信息，请查看后再操作")
        } else {
            // The bundle carries floorHome's value under "from" and the xcxData object under
            // "xcxOrderInfo".
            homeFragment.jump(RoomManagerActivity::class.java, bundleOf(Pair("from", RoomManagerPageFrom.floorHome.value), Pair("xcxOrderInfo",response.xcxData))  )
        }
    }
}

/*
 * Handles the Xcx user order response: with no user info, or with neither appointment nor
 * group-buy orders, it shows a "no reservation" toast; otherwise it sets the page source to room
 * and shows the orders.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.XcxUserOrderModel
import com.torvivo.www.ui.RoomManagerPageFrom

internal class XcxOrderResponseHandler(private val fragment: RoomManagerFragment): (ResModel<XcxUserOrderModel>) -> Unit {
    override fun invoke(response: ResModel<XcxUserOrderModel>) {
        if (response.xcxData?.userInfo == null || (response.xcxData?.appointmentOrders.isNullOrEmpty() && response.xcxData?.groupbuyOrders.isNullOrEmpty())) {
            fragment.showToast("暂无预约信息，请查看后再操作")
        } else {
            // Set before initXcxOrderUi, so the value is in place when the order UI is built.
            fragment.from = RoomManagerPageFrom.room
            fragment.initXcxOrderUi(response.xcxData)
        }
    }
}

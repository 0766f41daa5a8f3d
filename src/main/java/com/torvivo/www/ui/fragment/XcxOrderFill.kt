/*
 * Flattens an order into one list for the fragment's xcxOrderAdapter, in this order: a header row,
 * then appointment items, then group-buy items.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.XcxUserOrderModel
import com.torvivo.www.net.model.XxcItemModel

fun fillXcxOrderAdapter(order: XcxUserOrderModel, fragment: RoomManagerFragment) {
    val copy = mutableListOf<XxcItemModel>()
    // The header row with itemType 1 is always added first; its user fields stay unset when
    // userInfo is null.
    XxcItemModel().apply {
        itemType = 1
        order.userInfo?.let { info ->
            userId = info.userId
            userName = info.userName
            userPhone = info.userPhone
            realUserName = info.realUserName
        }
    }.let(copy::add)
    order.appointmentOrders?.forEach { orderItem ->
        copy.addAll(orderItem.items ?: emptyList())
    }
    // Each group-buy order becomes an item carrying only these five copied fields.
    order.groupbuyOrders?.map {
        XxcItemModel().apply {
            itemId = it.itemId
            itemCode = it.itemCode
            itemName = it.itemName
            itemImage = it.itemImage
            duration = it.duration
        }
    }?.let(copy::addAll)
    fragment.xcxOrderAdapter.setNewInstance(ArrayList(copy))
}

/*
 * Opens the area-or-room picker with type 0 for placing an order and passes the choice to
 * OrderRoomPickedHandler.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.picker.pickerAreaOrRoom

class OrderRoomPickAction(val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.apply {
            pickerAreaOrRoom(
                title = "选择下单区域/房间",
                type = 0,
                onSelect = OrderRoomPickedHandler(this),
            )
        }
    }
}

/*
 * Opens the area-or-room picker with type 1 and hands the selection to DeptRoomPickedHandler,
 * which opens the order screen.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.picker.pickerAreaOrRoom

class DeptRoomPickAction(val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.apply {
            pickerAreaOrRoom(
                title = "派工房间",
                type = 1,
                onSelect = DeptRoomPickedHandler(this),
            )
        }
    }
}

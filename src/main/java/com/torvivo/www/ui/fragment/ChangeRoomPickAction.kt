/*
 * Opens the room picker with wanted set to 1 and passes the picked room on to
 * ChangeRoomConfirmHandler for confirmation.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.picker.pickerRoom

class ChangeRoomPickAction(val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.apply {
            pickerRoom(
                wanted = listOf(1),
                block = ChangeRoomConfirmHandler(this),
            )
        }
    }
}

/*
 * Asks the user to confirm changing to the picked room; submitting runs ChangeRoomDialogAction
 * with that same room.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.dialog.dialog

class ChangeRoomConfirmHandler(val fragment: HomeFragment) : (RoomModel) -> Unit {
    override fun invoke(room: RoomModel) {
        fragment.dialog(
            title = "是否确认更换房间",
            onSubmit = ChangeRoomDialogAction(fragment, room),
        )
    }
}

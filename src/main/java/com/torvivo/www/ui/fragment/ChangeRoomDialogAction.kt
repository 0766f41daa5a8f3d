/*
 * Runs after the change is confirmed: sends the picked room code and the current clock info's room
 * code to changeRoom with a progress dialog, then hands the response to ChangeRoomResultHandler.
 */
package com.torvivo.www.ui.fragment

import android.app.Dialog

import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.dialog.dialogProgress

class ChangeRoomDialogAction(
    private val fragment: HomeFragment,
    private val room: RoomModel,
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        fragment.apply {
            sub(
                netClient.changeRoom(room.roomCode, app.clockInfo?.roomCode).dialogProgress(
                    ctx = me
                ),
                { ChangeRoomResultHandler(fragment)(it) }
            )
        }
    }

}

/*
 * Confirms a chosen target room, then sends the room change request and goes back once it reports
 * success.
 */
package com.torvivo.www.ui

import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

//换房
class ChangeRoomPickAction(private val act: RoomManagerDetailSettleActivity, private val roomCode: String) : (RoomModel) -> Unit {
    override fun invoke(room: RoomModel) {
        act.dialog(String.format("确认换到[%s]号房间", room.roomCode?.getStr().getOe1())) {
            // The picked room's code is passed before the current one; the flow runs only after
            // launchIn ties it to the activity's lifecycle.
            act.netClient.changeRoom(room.roomCode, roomCode).dialogProgress(act.me).onEach { res ->
                if (res.isSuccess(act.me)) {
                    this@dialog.onBackPressed()
                }
            }.launchIn(act.lifecycleScope)
        }
    }
}

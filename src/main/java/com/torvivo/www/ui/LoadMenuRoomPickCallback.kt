package com.torvivo.www.ui

import androidx.lifecycle.lifecycleScope
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.oe
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The room picked to move this room's guests to (换房): after a confirmation the change is sent, and
 * the screen closes once it succeeds.
 */
internal class LoadMenuRoomPickCallback(
    private val activity: RoomManagerDetailSettleActivity,
    private val roomCode: String,
) : (RoomModel) -> Unit {
    override fun invoke(room: RoomModel) {
        activity.dialog("确认换到[${room.roomCode.oe}]号房间") {
            activity.netClient.changeRoom(room.roomCode, roomCode).dialogProgress(activity.me).onEach { res ->
                if (res.isSuccess(activity)) {
                    activity.showToast("换房成功")
                    activity.finish()
                }
            }.launchIn(activity.lifecycleScope)
        }
    }
}

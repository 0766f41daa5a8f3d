package com.torvivo.www.ui

import com.torvivo.www.utils.dialog.dialogProgress

/**
 * Saves the remark of the room whose code it is called with; the shown remark follows on success.
 */
internal class RoomRemarkSender(
    private val activity: RoomManagerDetailActivity,
    private val remark: String,
) : (String) -> Unit {
    override fun invoke(roomCode: String) {
        activity.sub(
            activity.netClient.roomMsg(roomCode, remark).dialogProgress(activity.me),
            { RoomMsgResultHandler(activity, remark)(it) },
        )
    }
}

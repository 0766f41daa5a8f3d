/*
 * Sends the stored message for the given code and passes the response to RoomMsgResultHandler,
 * which updates the remark view.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.dialog.dialogProgress

internal class RoomMsgSender(
    private val activity: RoomManagerDetailActivity,
    private val msg: String,
) : (String) -> Unit {

    override fun invoke(code: String) {
        activity.sub(
            activity.netClient.roomMsg(code, msg).dialogProgress(activity.me),
            { RoomMsgResultHandler(activity, this@RoomMsgSender.msg)(it) },
        )
    }
}

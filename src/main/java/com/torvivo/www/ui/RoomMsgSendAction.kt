/*
 * Sends a confirmed room remark for selRoomCode through netClient.roomMsg while a progress dialog
 * shows. sub passes the response to RemarkSendResultHandler, which receives the same msg.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.oe
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogModel

/**
 * 房间备注确认后发送。
 */
internal class RoomMsgSendAction(
    private val activity: RoomManagerDetailSettleActivity
) : (DialogModel, String) -> Unit {

    override fun invoke(dialog: DialogModel, msg: String) {
        activity.sub(
            activity.netClient.roomMsg(
                activity.selRoomCode.oe,
                msg
            ).dialogProgress(activity.me),
            { RemarkSendResultHandler(activity, msg)(it) }
        )
    }
}

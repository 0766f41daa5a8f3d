/*
 * On dialog submit, sends roomRepair for this room with value 2 and passes the response to a new
 * RepairResultHandler.
 */
package com.torvivo.www.ui

import android.app.Dialog

// 确认维修完成弹框：提交维修完成请求
internal class RepairConfirmDialog(
    private val activity: RoomManagerDetailActivity,
    private val roomCode: String,
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        activity.sub(activity.netClient.roomRepair(roomCode, 2), { RepairResultHandler(activity)(it) })
    }
}

/*
 * Dialog submit handler that sends roomRepair(roomCode, 1) through doNet, with a success tip and
 * LoadRepairDone as its block.
 */
package com.torvivo.www.ui

import android.app.Dialog

import com.torvivo.www.utils.picker.doNet

class LoadRepairConfirm(
    val activity: RoomManagerDetailActivity,
    private val roomCode: String
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        activity.netClient.roomRepair(roomCode, 1).doNet(
            ac = activity.me,
            tips = "设置为维修房成功",
            block = LoadRepairDone(activity)
        )
    }
}

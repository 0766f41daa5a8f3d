/*
 * Dialog submit handler that sends roomClean(roomCode, 1) through doNet, with a success tip and
 * LoadCleanDone as its block.
 */
package com.torvivo.www.ui

import android.app.Dialog

import com.torvivo.www.utils.picker.doNet

class LoadCleanConfirm(
    val activity: RoomManagerDetailActivity,
    val roomCode: String
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        activity.netClient.roomClean(roomCode, 1).doNet(
            ac = activity.me,
            tips = "设置为脏房成功",
            block = LoadCleanDone(activity)
        )
    }
}

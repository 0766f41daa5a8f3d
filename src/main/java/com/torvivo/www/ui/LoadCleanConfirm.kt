package com.torvivo.www.ui

import android.app.Dialog

import com.torvivo.www.utils.picker.doNet

/**
 * When the dialog is confirmed, sends roomClean with flag 1. The screen closes only on success.
 */
class LoadCleanConfirm(
    val activity: RoomManagerDetailActivity,
    val roomCode: String
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        doNet(
            call = activity.netClient.roomClean(roomCode, 1),
            ctx = activity.me,
            okToast = "设置为脏房成功",
            onSuccess = LoadCleanDone(activity)
        )
    }
}

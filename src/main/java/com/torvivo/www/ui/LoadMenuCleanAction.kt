package com.torvivo.www.ui

import android.app.Dialog
import com.torvivo.www.utils.picker.doNet

class LoadMenuCleanAction(
    private val activity: RoomManagerDetailSettleActivity,
    private val roomCode: String,
) :
    (Dialog) -> Unit {
    /**
     * Requests roomClean for this room with argument 1, and the doNet success callback closes the
     * activity.
     */
    override fun invoke(dialog: Dialog) {
        activity.netClient.roomClean(
            roomCode, 1
        ).doNet(activity.me, "退房成功") {
            activity.finish()
        }
    }
}

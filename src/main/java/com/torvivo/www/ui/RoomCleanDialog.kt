/*
 * Dialog callback that sends a roomClean request for this room; only on success does it show a
 * toast and finish the activity.
 */
package com.torvivo.www.ui

import android.app.Dialog

class RoomCleanDialog(private val activity: RoomManagerDetailActivity, private val roomCode: String) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        activity.sub(activity.netClient.roomClean(roomCode, 1)) {
            if (it.isSuccess(activity)) {
                activity.showToast("休息完成")
                activity.finish()
            }
        }
    }
}

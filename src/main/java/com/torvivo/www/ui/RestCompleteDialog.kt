package com.torvivo.www.ui

import android.app.Dialog

/**
 * Confirms that a resting room's rest is over: ends it on the server and closes the room screen on
 * success.
 */
internal class RestCompleteDialog(
    private val activity: RoomManagerDetailActivity,
    private val roomCode: String,
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        activity.sub(activity.netClient.roomClean(roomCode, 1)) {
            if (it.isSuccess(activity)) {
                activity.showToast("休息完成")
                activity.finish()
            }
        }
    }
}

/*
 * Opens the activity's confirm dialog with the clean prompt, and submitting it runs
 * LoadCleanConfirm for the same room code.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.dialog.dialog

class LoadCleanDialog(
    private val activity: RoomManagerDetailActivity,
    private val roomCode: String
) : () -> Unit {
    override fun invoke() {
        activity.dialog(
            msg = "是否设置为脏房",
            onSubmit = LoadCleanConfirm(activity, roomCode)
        )
    }
}

/*
 * Opens the activity's confirm dialog with the repair prompt, and submitting it runs
 * LoadRepairConfirm for the same room code.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.dialog.dialog

class LoadRepairDialog(
    private val activity: RoomManagerDetailActivity,
    private val roomCode: String
) : () -> Unit {
    override fun invoke() {
        activity.dialog(
            msg = "是否设置为维修房",
            onSubmit = LoadRepairConfirm(activity, roomCode)
        )
    }
}

/*
 * Picks the button's action from roomState: 1 opens PreOrderAddActivity with roomCode, 3 asks for
 * confirmation with CancelDialogAction as the submit action, and anything else, including null,
 * does nothing.
 */
package com.torvivo.www.ui

import android.widget.Button
import com.torvivo.www.utils.dialog.dialog

internal class RoomStateButtonAction(
    private val roomState: Int?,
    private val activity: RoomManagerDetailActivity,
    private val roomCode: String,
) : (Button) -> Unit {

    override fun invoke(button: Button) {
        if (roomState == 1) {
            activity.jump(PreOrderAddActivity::class.java, "roomCode" to roomCode)
        } else if (roomState == 3) {
            activity.dialog("是否取消预约", onSubmit = CancelDialogAction(activity, roomCode))
        }
    }
}

/*
 * Submit action for the night-room confirm. It asks nightRoom to set the opposite of the room's
 * current isNight under a progress dialog. It hands the stream to the activity's sub, where
 * NightFlow drops failures and NightResult updates the overlay.
 */
package com.torvivo.www.ui

import android.app.Dialog
import androidx.appcompat.widget.AppCompatImageView
import com.torvivo.www.utils.dialog.dialogProgress

internal class RoomManagerDetailSettleActivityNightDialog(
    private val activity: RoomManagerDetailSettleActivity,
    private val bgView: AppCompatImageView
) : (Dialog) -> Unit {
    override fun invoke(it: Dialog) {
        val flow = activity.netClient
            .nightRoom(activity.mRoomModel?.isNight != true, activity.mRoomModel?.roomCode)
            .dialogProgress(activity.me)
        val nightFlow = RoomManagerDetailSettleActivityNightFlow(flow, activity)
        val onResult = RoomManagerDetailSettleActivityNightResult(bgView, activity)
        activity.sub(nightFlow, { onResult(it) })
    }
}

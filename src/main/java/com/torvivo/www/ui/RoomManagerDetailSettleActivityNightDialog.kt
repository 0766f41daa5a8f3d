package com.torvivo.www.ui

import android.app.Dialog
import androidx.appcompat.widget.AppCompatImageView
import com.torvivo.www.utils.dialog.dialogProgress

internal class RoomManagerDetailSettleActivityNightDialog(
    private val activity: RoomManagerDetailSettleActivity,
    private val bgView: AppCompatImageView
) : (Dialog) -> Unit {
    override fun invoke(it: Dialog) {
        // Asks for the opposite of the current night state; a null room model counts as not night,
        // so it requests night.
        val flow = activity.netClient
            .nightRoom(activity.mRoomModel?.isNight != true, activity.mRoomModel?.roomCode)
            .dialogProgress(activity.me)
        val flow1 = RoomManagerDetailSettleActivityNightFlow(flow, activity)
        val sub = RoomManagerDetailSettleActivityNightResult(bgView, activity)
        activity.sub(flow1, { sub(it) })
    }
}

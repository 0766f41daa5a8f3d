/*
 * Used as the onSubmit action of the cancel prompt: fetches the appointment page, maps it to lists
 * and hands each list to CancelAppointmentLookup for this room.
 */
package com.torvivo.www.ui

import android.app.Dialog
import com.torvivo.www.utils.dialog.dialogProgress
import kotlinx.coroutines.flow.filterNotNull

internal class CancelDialogAction(
    private val activity: RoomManagerDetailActivity,
    private val roomCode: String,
) : (Dialog) -> Unit {

    override fun invoke(dialog: Dialog) {
        activity.sub(
            CancelAppointmentListFlow(activity.netClient.appointmentListPage().dialogProgress(activity.me)).filterNotNull(),
            CancelAppointmentLookup(activity, roomCode),
        )
    }
}

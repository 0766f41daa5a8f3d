/*
 * Starts the edit path for one room: fetches the appointment page, maps it to lists through
 * AppointmentListFlow and lets EditAppointmentLookup open the matching appointment.
 */
package com.torvivo.www.ui

import android.widget.TextView
import com.torvivo.www.utils.dialog.dialogProgress
import kotlinx.coroutines.flow.filterNotNull

internal class LoadAppointmentsForRoom(
    private val activity: RoomManagerDetailActivity,
    private val roomCode: String,
) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        activity.sub(
            AppointmentListFlow(activity.netClient.appointmentListPage().dialogProgress(activity.me)).filterNotNull(),
            EditAppointmentLookup(activity, roomCode),
        )
    }
}

/*
 * Finds this room's appointment in a fetched list and opens PreOrderEditActivity with its groupId
 * under the "id" key.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAppointmentListModel
import com.torvivo.www.utils.dialog.dialog

internal class EditAppointmentLookup(
    private val activity: RoomManagerDetailActivity,
    private val roomCode: String,
) : (List<ResAppointmentListModel.RetData.ResultModel.Appointment?>) -> Unit {

    override fun invoke(list: List<ResAppointmentListModel.RetData.ResultModel.Appointment?>) {
        // Null entries never match, and only the first of several matches counts.
        val appointment = list.firstOrNull { it?.roomCode == roomCode }
        if (appointment == null) {
            activity.dialog("找不到该预约")
            return
        }
        activity.jump(PreOrderEditActivity::class.java, "id", appointment.groupId)
    }
}

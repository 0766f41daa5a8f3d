/*
 * Finds this room's appointment in a fetched list, then sends a cancel request for just this room,
 * tagged with the appointment's groupId, with CancelResultHandler taking the reply.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ReqAppointmentCancelModel
import com.torvivo.www.net.model.ResAppointmentListModel
import com.torvivo.www.utils.dialog.dialog

internal class CancelAppointmentLookup(
    private val activity: RoomManagerDetailActivity,
    private val roomCode: String,
) : (List<ResAppointmentListModel.RetData.ResultModel.Appointment?>) -> Unit {

    override fun invoke(list: List<ResAppointmentListModel.RetData.ResultModel.Appointment?>) {
        // Null entries never match, and with duplicates only the first counts; e.g. entries [null,
        // A, A] with roomCode A picks index 1.
        val appointment = list.firstOrNull { it?.roomCode == roomCode }
        if (appointment == null) {
            activity.dialog("找不到该预约")
            return
        }
        activity.sub(
            activity.netClient.appointmentCancelMany(
                ReqAppointmentCancelModel(activity.me).also {
                    it.groupId = appointment.groupId
                    it.cancelType = 1
                    it.roomCodeList = listOf(roomCode)
                },
            ),
            CancelResultHandler(activity),
        )
    }
}

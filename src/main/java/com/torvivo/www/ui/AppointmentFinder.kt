/*
 * Takes a list of appointments, finds the first one whose room code matches this room, and copies
 * its group id, room code and person registrations into a day-list model. It then opens the
 * pre-order screen for a result, or shows a dialog when nothing matches.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAppointmentDayListModel
import com.torvivo.www.net.model.ResAppointmentListModel
import com.torvivo.www.utils.dialog.dialog

class AppointmentFinder(
    private val activity: RoomManagerDetailActivity,
    private val roomCode: String
) : (List<ResAppointmentListModel.RetData.ResultModel.Appointment?>) -> Unit {
    override fun invoke(list: List<ResAppointmentListModel.RetData.ResultModel.Appointment?>) {
        // Null entries have a null room code, so they are skipped rather than matched.
        list.firstOrNull { it?.roomCode == roomCode }?.let {
            val intent = ResAppointmentDayListModel.RetData()
            intent.groupId = it.groupId
            intent.roomCode = roomCode
            intent.personRegs = it.personRegs

            activity.jumpForResult(
                PreOrderDoneActivity::class.java,
                1,
                d = *arrayOf<Pair<String, Any?>>(
                    "key_obj" to intent,
                )
            )
        } ?: activity.dialog("找不到该预约")
    }
}

/*
 * Dispatches a button click by room state. State 1 checks the APP_LP_FJ_KF permission, 2 asks to
 * confirm rest completion, 3 loads appointments, 5 cleans the room and 7 confirms repair.
 */
package com.torvivo.www.ui

import android.widget.Button

import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerPerson

import kotlinx.coroutines.flow.filterNotNull

// 按房间状态执行对应操作
internal class RoomStateAction(
    private val activity: RoomManagerDetailActivity,
    private val roomState: Int?,
    private val roomCode: String,
) : (Button) -> Unit {
    override fun invoke(button: Button) {
        // States 4 and 6, null or any other value match no branch, so the click does nothing.
        when {
            roomState == 1 -> activity.authCheck(
                "APP_LP_FJ_KF",
                FjKfAuthAction(activity, roomCode),
            )
            roomState == 2 -> activity.dialog("是否休息完成",
                onSubmit = RestCompleteDialog(activity, roomCode),
            )
            roomState == 3 -> {
                // The appointment request is wrapped by dialogProgress with activity.me before it
                // is subscribed.
                val flow = activity.netClient.appointmentListPage().dialogProgress(activity.me)
                // Null emissions from AppointmentListFlow are filtered out, so AppointmentFinder
                // receives only non-null values for this room.
                activity.sub(AppointmentListFlow(flow).filterNotNull(), { AppointmentFinder(activity, roomCode)(it) })
            }
            roomState == 5 -> {
                // Both clean paths share one CleanRoomAction and differ only in whether an
                // operator code is passed.
                val clean = CleanRoomAction(activity, roomCode)
                // 清房类型为 2 时需选择清房人
                if (sysOrgSet?.cleanType == 2) {
                    activity.pickerPerson("清房人", CleanPersonPicked(clean))
                } else {
                    activity.dialog("是否清房",
                        onSubmit = CleanConfirmDialog(clean),
                    )
                }
            }
            roomState == 7 -> activity.dialog("是否完成维修",
                onSubmit = RepairConfirmDialog(activity, roomCode),
            )
        }
    }
}

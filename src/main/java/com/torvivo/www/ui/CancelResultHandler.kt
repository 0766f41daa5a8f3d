/*
 * Shows a toast only when the cancel response passes isSuccess; otherwise it does nothing itself.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAppointmentCancelModel

internal class CancelResultHandler(
    private val activity: RoomManagerDetailActivity,
) : (ResAppointmentCancelModel) -> Unit {

    override fun invoke(result: ResAppointmentCancelModel) {
        if (result.isSuccess(activity)) activity.showToast("取消成功")
    }
}

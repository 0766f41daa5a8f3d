/*
 * When isSuccess(activity) passes for a room-open reply, it shows the success toast and finishes
 * the activity; any other reply is left to isSuccess.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResBaseModel

internal class RoomOpenSuccessNavigatorAlt(private val activity: RoomManagerDetailActivity) :
    Function1<ResBaseModel, Unit> {
    override fun invoke(it: ResBaseModel) {
        if (it.isSuccess(activity)) {
            activity.showToast("开房成功")
            activity.finish()
        }
    }
}

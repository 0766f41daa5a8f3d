/*
 * Handles a room-open reply: if isSuccess(activity) passes, it shows a success toast and closes
 * the activity; otherwise it does nothing here.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResBaseModel

internal class RoomOpenSuccessNavigator(private val activity: RoomManagerDetailActivity) :
    Function1<ResBaseModel, Unit> {
    override fun invoke(it: ResBaseModel) {
        if (it.isSuccess(activity)) {
            activity.showToast("开房成功")
            activity.finish()
        }
    }
}

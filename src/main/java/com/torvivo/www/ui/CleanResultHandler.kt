/*
 * Handles the clean-room response; it shows a toast and closes the activity only when isSuccess
 * passes.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResBaseModel

// 清房请求的结果处理
internal class CleanResultHandler(
    private val activity: RoomManagerDetailActivity,
) : (ResBaseModel) -> Unit {
    override fun invoke(sub: ResBaseModel) {
        if (sub.isSuccess(activity)) {
            activity.showToast("清房完成")
            activity.finish()
        }
    }
}

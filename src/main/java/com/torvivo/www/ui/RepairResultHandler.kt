/*
 * Handles the repair-complete response; it shows a toast and finishes the activity only when
 * isSuccess passes.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResBaseModel

// 维修完成请求的结果处理
internal class RepairResultHandler(
    private val activity: RoomManagerDetailActivity,
) : (ResBaseModel) -> Unit {
    override fun invoke(sub: ResBaseModel) {
        if (sub.isSuccess(activity)) {
            activity.showToast("维修完成")
            activity.finish()
        }
    }
}

/*
 * Dismisses the loading dialog, then shows a toast with the first failed result's message.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class ResultToastTask(
    private val loading: DialogLifeCycle,
    private val activity: RoomManagerDetailSettleActivity,
    private val result: List<ResBaseModel?>,
) {
    suspend fun run() {
        loading.dismiss()
        val failed = result.firstOrNull { it?.isSuccess() == false }
        // Null entries never match; with no failure, or with a null msg, the generic failure text
        // shows.
        activity.showToast(failed?.msg ?: "操作失败，请稍后重试")
    }
}

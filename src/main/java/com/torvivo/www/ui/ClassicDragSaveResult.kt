/*
 * Handles the server reply after a drag is saved: on success the adapter redraws the list as it
 * now stands; on failure the data is reloaded and the server message, or a fixed fallback text, is
 * toasted.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel

internal class ClassicDragSaveResult(
    private val activity: ManagerTechClassicActivity
) : Function1<ResModel<RetResultModel>, Unit> {
    override fun invoke(p1: ResModel<RetResultModel>) {
        when {
            p1.isSuccess() -> activity.adapter.notifyDataSetChanged()
            else -> {
                // Reload to undo the local reordering when the server rejects it
                activity.loadData()
                activity.showToast(p1.msg ?: "网络波动，请稍后重试")
            }
        }
    }
}

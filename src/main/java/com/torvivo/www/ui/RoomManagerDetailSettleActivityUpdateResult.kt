/*
 * Toasts 房卡变更成功 on success; otherwise it shows the server's msg, or a fixed network-retry message
 * when msg is null.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel

internal class RoomManagerDetailSettleActivityUpdateResult(
    private val activity: RoomManagerDetailSettleActivity
) : (ResModel<RetResultModel>) -> Unit {
    override fun invoke(sub: ResModel<RetResultModel>) {
        activity.showToast(
            if (sub.isSuccess()) "房卡变更成功"
            else sub.msg ?: "网络波动，请稍后重试"
        )
    }
}

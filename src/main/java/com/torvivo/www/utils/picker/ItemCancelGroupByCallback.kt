package com.torvivo.www.utils.picker

import com.torvivo.www.Bus
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.ui.base.BaseActivity

/**
 * [itemCancelGroupBy] 的请求结果回调：成功时通知刷新，失败时提示错误信息
 */
internal class ItemCancelGroupByCallback(private val activity: BaseActivity) :
    (ResModel<RetResultModel>) -> Unit {
    override fun invoke(sub: ResModel<RetResultModel>) {
        if (sub.isSuccess()) {
            // Event BUS_SEND_ITEM_CHANGE is sent only on success; nothing is sent on failure.
            activity.busSend(Bus.BUS_SEND_ITEM_CHANGE)
        } else {
            // A null server message falls back to a fixed retry prompt.
            activity.showToast(sub.msg ?: "网络波动，请稍后重试")
        }
    }
}

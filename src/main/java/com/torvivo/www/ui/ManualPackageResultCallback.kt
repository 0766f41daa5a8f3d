/*
 * Handles the manual package generation response: success tells the activity to broadcast an item
 * change, and failure shows the server message; the progress dialog closes either way.
 */
package com.torvivo.www.ui

import com.torvivo.www.Bus
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.utils.picker.DialogLifeCycle

/**
 * 手动生成套餐接口结果回调
 */
class ManualPackageResultCallback(
    private val activity: ConsumeSettleActivity,
    private val hud: DialogLifeCycle,
) : (ResModel<RetResultModel>) -> Unit {

    override fun invoke(it: ResModel<RetResultModel>) {
        if (it.isSuccess()) {
            activity.busSend(Bus.BUS_SEND_ITEM_CHANGE)
            hud.dismiss()
        } else {
            hud.dismiss()
            // Falls back to 网络波动，请稍后重试 when msg is null.
            activity.showToast(it.msg ?: "网络波动，请稍后重试")
        }
    }
}

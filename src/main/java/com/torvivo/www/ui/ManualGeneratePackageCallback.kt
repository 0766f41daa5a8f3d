package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class ManualGeneratePackageCallback(
    private val onSuccess: () -> Unit,
    private val hud: DialogLifeCycle,
    private val activity: ConsumeSettleActivity
) : (ResBaseModel) -> Unit {
    override fun invoke(p1: ResBaseModel) {
        // On success the hud is left showing while onSuccess runs. Only the failure path dismisses it
        // here.
        if (p1.isSuccess()) {
            onSuccess()
        } else {
            hud.dismiss()
            // Falls back to a fixed message when the response has no msg.
            activity.showToast((p1.msg ?: "网络波动，请稍后重试"))
        }
    }
}

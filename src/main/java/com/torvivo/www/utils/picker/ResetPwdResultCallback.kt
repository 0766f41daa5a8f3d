/*
 * Handles the password-reset reply. Success shows a toast and dismisses the confirmation dialog
 * handed over by ResetPwdConfirmCallback. Failure shows the server message or a fallback, and
 * leaves the dialog open.
 */
package com.torvivo.www.utils.picker

import android.app.Dialog

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.ui.base.BaseActivity

internal class ResetPwdResultCallback(
    private val activity: BaseActivity,
    private val dialog: Dialog,
) : (ResModel<RetResultModel>) -> Unit {
    override fun invoke(sub: ResModel<RetResultModel>) {
        if (sub.isSuccess()) {
            activity.showToast("密码重置成功")
            dialog.dismiss()
        } else {
            activity.showToast(sub.msg ?: "网络波动，请稍后重试")
        }
    }
}

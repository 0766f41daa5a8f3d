/*
 * Handles the reply to a password change made with an SMS code. It behaves the same as
 * UpdatePwdResultCallback: success shows a toast and dismisses the dialog, and failure shows the
 * server message or a fallback.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.ui.base.BaseActivity

internal class UpdateSmsPwdResultCallback(
    private val activity: BaseActivity,
    private val dialog: DialogModel,
) : (ResModel<RetResultModel>) -> Unit {
    override fun invoke(sub: ResModel<RetResultModel>) {
        if (sub.isSuccess()) {
            activity.showToast("密码修改成功")
            dialog.dismiss()
        } else {
            activity.showToast(sub.msg ?: "网络波动，请稍后重试")
        }
    }
}

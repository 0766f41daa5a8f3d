/*
 * Handles the reply to a password change made with the old password. On success it shows a toast
 * and closes the dialog. On failure it shows the server message, or a fallback text when that
 * message is null.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.ui.base.BaseActivity

internal class UpdatePwdResultCallback(
    private val activity: BaseActivity,
    private val dialog: DialogModel,
) : (ResModel<RetResultModel>) -> Unit {
    override fun invoke(sub: ResModel<RetResultModel>) {
        if (sub.isSuccess()) {
            activity.showToast("密码修改成功")
            dialog.dismiss()
        } else {
            // The dialog stays open on failure, so the user can correct the fields and submit
            // again.
            activity.showToast(sub.msg ?: "网络波动，请稍后重试")
        }
    }
}

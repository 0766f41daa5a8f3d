/*
 * Last step of the deposit path: on success it dismisses the dialog and toasts that the cards were
 * opened; otherwise it toasts the server message or a retry fallback.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.ui.base.BaseActivity

internal class DepositOrderResultHandler(
    private val dialogModel: DialogModel,
    private val activity: BaseActivity
) : (ResModel<RetResultModel>) -> Unit {
    override fun invoke(sub: ResModel<RetResultModel>) {
        if (sub.isSuccess()) {
            dialogModel.dialog.dismiss()
            activity.showToast("开牌成功")
        } else {
            activity.showToast(sub.msg ?: "网络波动，请稍后重试～")
        }
    }
}

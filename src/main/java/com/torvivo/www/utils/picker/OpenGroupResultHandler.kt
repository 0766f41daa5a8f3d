/*
 * After a direct hand-card open, dismisses the picker dialog and toasts success; if
 * isSuccess(activity) is false it returns early and the dialog stays open.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.ui.base.BaseActivity

internal class OpenGroupResultHandler(
    private val activity: BaseActivity,
    private val dialogModel: DialogModel
) : (ResModel<Any?>) -> Unit {
    override fun invoke(sub: ResModel<Any?>) {
        if (!sub.isSuccess(activity)) return
        dialogModel.dialog.dismiss()
        activity.showToast("开牌成功")
    }
}

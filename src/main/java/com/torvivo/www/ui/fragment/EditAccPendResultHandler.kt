/*
 * Applies an overdue edit response to the local card: on success it stores the flag and amount,
 * closes the dialog and redraws. On failure it shows a message.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class EditAccPendResultHandler(
    private val fragment: CardStoredFragment,
    private val isOverdue: Boolean,
    private val amount: Double?,
    private val dialog: DialogLifeCycle
) : Function1<ResModel<RetResultModel>, Unit> {
    override fun invoke(result: ResModel<RetResultModel>) {
        if (result.isSuccess()) {
            fragment.sCard?.isOverdue = isOverdue
            // The amount is stored as given, including null, so a later identical edit in
            // EditAccPendHandler is seen as unchanged.
            fragment.sCard?.overdue = amount
            dialog.dismiss()
            fragment.initView()
            fragment.showToast("修改成功")
        } else {
            fragment.showToast(result.msg ?: "网络波动，请稍后重试")
        }
    }

}

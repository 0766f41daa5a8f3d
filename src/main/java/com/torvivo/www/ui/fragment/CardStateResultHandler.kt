/*
 * Applies a card state change response: on success it stores the new state on the local card,
 * closes the dialog and redraws the view. On failure it shows the server message or a fallback.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class CardStateResultHandler(
    private val fragment: CardStoredFragment,
    private val state: MemberCardState,
    private val dialog: DialogLifeCycle
) : Function1<ResModel<RetResultModel>, Unit> {
    override fun invoke(result: ResModel<RetResultModel>) {
        if (result.isSuccess()) {
            // The local card changes only after the server succeeds, so a failure leaves both the
            // card and the open dialog as they were.
            fragment.sCard?.cardState = state.value
            dialog.dismiss()
            fragment.showToast("卡状态更改成功")
            fragment.initView()
        } else {
            fragment.showToast(result.msg ?: "网络波动，请稍后重试")
        }
    }

}

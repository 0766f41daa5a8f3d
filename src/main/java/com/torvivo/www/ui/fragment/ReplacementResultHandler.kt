/*
 * On success stores the new number in sCard, closes the dialog, re-runs initView and confirms the
 * replacement; on failure the dialog stays open and the server's msg, or a network retry message,
 * is shown.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class ReplacementResultHandler(
    private val fragment: CardStoredFragment,
    private val cardNo: String,
    private val dialog: DialogLifeCycle
) : (ResModel<RetResultModel>) -> Unit {
    override fun invoke(result: ResModel<RetResultModel>) {
        if (result.isSuccess()) {
            fragment.sCard?.cardNo = cardNo
            dialog.dismiss()
            fragment.initView()
            fragment.showToast("补换卡成功")
        } else fragment.showToast(result.msg ?: "网络波动，请稍后重试")
    }
}

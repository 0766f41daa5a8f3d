/*
 * Applies a card expiry change response: on success it stores the new expiry, closes the dialog
 * and redraws. Otherwise it shows the server message or a fallback.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class DelayResultHandler(
    private val fragment: CardStoredFragment,
    private val expireTime: String,
    private val dialog: DialogLifeCycle
) : Function1<ResModel<RetResultModel>, Unit> {
    override fun invoke(resultModel: ResModel<RetResultModel>) {
        if (resultModel.isSuccess()) {
            // The expiry string is stored exactly as it was sent in the request.
            fragment.sCard?.expireTime = expireTime
            dialog.dismiss()
            fragment.initView()
            fragment.showToast("延期成功")
        } else {
            fragment.showToast(resultModel.msg ?: "网络波动，请稍后重试")
        }
    }

}

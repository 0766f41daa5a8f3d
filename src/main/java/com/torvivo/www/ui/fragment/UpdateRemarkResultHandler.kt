/*
 * Reports the remark update only by toast, changing no card field or view; failures show the
 * server's msg or a retry message.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel

internal class UpdateRemarkResultHandler(
    private val fragment: CardStoredFragment
) : (ResModel<RetResultModel>) -> Unit {
    override fun invoke(result: ResModel<RetResultModel>) {
        if (result.isSuccess()) fragment.showToast("备注修改成功")
        else fragment.showToast(result.msg ?: "网络波动，请稍后重试")
    }
}

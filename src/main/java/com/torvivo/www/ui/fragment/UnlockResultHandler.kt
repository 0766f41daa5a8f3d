/*
 * On success toasts the unlock confirmation and emits true into fragment.subject without touching
 * sCard; on failure toasts the server's msg or a network retry message.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel

internal class UnlockResultHandler(
    private val fragment: CardStoredFragment
) : (ResModel<RetResultModel>) -> Unit {
    override fun invoke(result: ResModel<RetResultModel>) {
        if (result.isSuccess()) {
            fragment.showToast("解锁成功")
            fragment.subject.tryEmit(true)
        } else fragment.showToast(result.msg ?: "网络波动，请稍后重试")
    }
}

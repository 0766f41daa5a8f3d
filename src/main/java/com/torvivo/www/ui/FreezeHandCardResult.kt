/*
 * Turns the freeze response into a toast: the success text, else the server's message, else a
 * generic retry text.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel

internal class FreezeHandCardResult(private val activity: HandManagerDetailActivity) :
    (ResModel<RetResultModel>) -> Unit {
    override fun invoke(it: ResModel<RetResultModel>) {
        activity.showToast(if (it.isSuccess()) "冻结成功" else it.msg ?: "网络波动，请稍后重试")
    }
}

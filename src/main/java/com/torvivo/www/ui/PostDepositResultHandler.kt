/*
 * On success, passes the result data to jumpToPayResult; otherwise it shows the server message, or
 * a network-fluctuation fallback when that message is null.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetResultModel

internal class PostDepositResultHandler(
    private val activity: PaymentPrefixResultActivity
) : (ResModel<RetResultModel>) -> Unit {

    override fun invoke(sub: ResModel<RetResultModel>) {
        if (sub.isSuccess()) {
            activity.jumpToPayResult(sub.retData)
        } else {
            activity.showToast(
                sub.msg ?: "网络波动，请稍后重试"
            )
        }
    }
}

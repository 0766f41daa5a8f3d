/*
 * Handles the response to creating a deposit order: on success it copies the returned signing and
 * order fields into an open request and submits it, with DepositOrderResultHandler taking the next
 * response; on failure it toasts the server message or a fixed retry text.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.OpenHandDepositModel
import com.torvivo.www.net.model.RetPaymentDepositModel
import com.torvivo.www.ui.base.BaseActivity

internal class DepositOrderHandler(
    private val activity: BaseActivity,
    private val dialogModel: DialogModel
) : (ResModel<RetPaymentDepositModel>) -> Unit {
    override fun invoke(sub: ResModel<RetPaymentDepositModel>) {
        if (sub.isSuccess()) {
            val open = OpenHandDepositModel(activity.baseContext)
            open.key = sub.retData?.key
            open.mchntCd = sub.retData?.mchntCd
            open.mchntOrderNo = sub.retData?.mchntOrderNo
            open.randomStr = sub.retData?.randomStr
            open.orderType = sub.retData?.orderType
            open.sign = sub.retData?.sign
            open.depositNo = sub.retData?.depositNo

            // The same dialogModel is passed on so the final step can dismiss the picker dialog.
            activity.sub(activity.netClient.openHandDepositOrder(open), DepositOrderResultHandler(dialogModel, activity))
        } else activity.showToast(sub.msg ?: "网络波动，请稍后重试～")
    }
}

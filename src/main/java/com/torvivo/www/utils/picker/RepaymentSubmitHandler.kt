/*
 * Click handler that submits a card debt repayment. A zero total only shows a toast. Otherwise it
 * sends the card id, the total and the per-payment params under a progress dialog. On success it
 * passes dialogModel's dialog to block.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.dialog.dialogProgress

internal class RepaymentSubmitHandler(
    private val activity: BaseActivity,
    private val totalInputAmount: () -> Double,
    private val card: MemberCardModel?,
    private val generateParams: () -> List<ReqPaymentModel>,
    private val block: (dialog: DialogLifeCycle) -> Unit,
    private val dialogModel: DialogModel
): (View) -> Unit {
    override fun invoke(p1: View) {
        when {
            // This compares exactly against 0.0; totalInputAmount is called again for the request.
            totalInputAmount() == 0.0 -> activity.showToast("请输入还款金额")
            else -> activity.sub(activity.netClient.cardDebtRepayment(
                card?.id,
                totalInputAmount(),
                generateParams(),
                null,
                null,
                null,
                null)
                .dialogProgress(activity.me)) {
                when {
                    it.isSuccess() -> {
                        activity.showToast("还款成功")
                        block.invoke(dialogModel.dialog)
                    }
                    else -> activity.showToast(it.msg ?: "网络波动，请稍后重试")
                }
            }
        }
    }
}

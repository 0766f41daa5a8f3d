/*
 * Handles the confirm tap of the deduction dialog. If principal, gift amount and points are all
 * zero, it shows a toast and stops. Otherwise it passes the dialog, freshly generated payment
 * rows, the gift amount, the points and the remark to block.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.ReqPaymentModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getOe
import kotlin.jvm.internal.Ref

internal class BalanceOffsetConfirmClick(
    private val totalInputAmount: () -> Double,
    private val inputDonateAmount: Ref.ObjectRef<Double>,
    private val inputIntegral: Ref.ObjectRef<Double>,
    private val activity: BaseActivity,
    private val block: (DialogLifeCycle, List<ReqPaymentModel>, Double?, Double?, String?) -> Unit,
    private val dialogModel: DialogModel,
    private val generateParams: () -> List<ReqPaymentModel>,
    private val inputRemark: Ref.ObjectRef<String>
) : (View) -> Unit {
    override fun invoke(it: View) {
        val result = totalInputAmount()
        // The tap goes through when any one of the three amounts is non-zero.
        if (0.0 == result && 0.0 == inputDonateAmount.element.getOe() && 0.0 == inputIntegral.element.getOe()) {
            activity.showToast("请输入扣减本金或扣减赠金或扣减积分")
            return
        }
        val dialog = dialogModel.dialog
        block(dialog, generateParams(), inputDonateAmount.element, inputIntegral.element, inputRemark.element)
    }
}

/*
 * Handles the deduction confirm click by reading the integral and remark from shared Ref holders.
 * A zero or missing integral shows a toast. Otherwise the dialog and both values go to the block
 * callback.
 */
package com.torvivo.www.utils.picker

import android.view.View

import com.torvivo.www.ui.base.BaseActivity

import kotlin.jvm.internal.Ref

class IntegralDeductionConfirmClick(
    private val inputIntegral: Ref.ObjectRef<Double?>,
    private val activity: BaseActivity,
    private val block: (DialogLifeCycle, Double?, String?) -> Unit,
    private val model: DialogModel,
    private val inputRemark: Ref.ObjectRef<String?>
) : (View) -> Unit {
    override fun invoke(it: View) {
        //校验积分是否为0
        if ((inputIntegral.element ?: 0.0) == 0.0) {
            activity.showToast("请输入扣减积分")
        } else {
            block.invoke(model.dialog, inputIntegral.element, inputRemark.element)
        }
    }
}

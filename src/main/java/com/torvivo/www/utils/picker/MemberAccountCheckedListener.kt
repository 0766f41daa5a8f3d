/*
 * Switch listener for the credit account. It refuses to turn the switch off while the card balance
 * is negative; otherwise it records the new state in isOverdue and redraws.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.SwitchButton
import com.torvivo.www.utils.getOe
import kotlin.jvm.internal.Ref

class MemberAccountCheckedListener(
    private val card: MemberCardModel?,
    private val activity: BaseActivity,
    private val switchBtn: SwitchButton,
    private val isOverdue: Ref.BooleanRef,
    private val renderSwitchUi: () -> Unit
) :
    SwitchButton.OnCheckedChangeListener {
    override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
        // A card with a negative balance must not have its credit account switched off
        if (!isChecked && card?.balance.getOe() < 0.0) {
            activity.showToast("挂帐卡金额未平，禁止关闭")
            // isOverdue is left unchanged here; resetting the switch may fire this listener again
            // with true, which then takes the normal path.
            switchBtn.isChecked = true
            return
        }
        isOverdue.element = isChecked
        renderSwitchUi()
    }
}

/*
 * Confirm handler for a bulk card operation. It checks the inputs that the chosen operation needs,
 * and when one is missing it shows a toast and stops. Otherwise it hands the dialog, the selected
 * cards and the expiry text to block. Only delay requires an expiry time; invalid and resotore
 * need only a non-empty selection, and any other type does nothing.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.isEmpty
import kotlin.jvm.internal.Ref

class CardTicketOptConfirmClick(
    private val optType: CardTicketOptType,
    private val expireTime: Ref.ObjectRef<String?>,
    private val activity: BaseActivity,
    private val sCardTickets: List<MemberCardModel>,
    private val block: (DialogLifeCycle, List<MemberCardModel>, expireTime: String?) -> Unit,
    private val dialogModel: DialogModel
) :
    (View) -> Unit {
    override fun invoke(it: View) {
        when (optType) {
            CardTicketOptType.delay -> {
                // Checked before the selection, so when both are missing only the time prompt
                // appears.
                if (isEmpty(expireTime.element)) {
                    activity.showToast("请选择延期时间")
                    return
                }
                if (sCardTickets.isEmpty()) {
                    activity.showToast("请选择需要延期的次卡")
                    return
                }
                block.invoke(
                    dialogModel.dialog,
                    sCardTickets, expireTime.element
                )
            }
            CardTicketOptType.invalid -> {
                if (sCardTickets.isEmpty()) {
                    activity.showToast("请选择需要作废的次卡")
                    return
                }
                // expireTime is passed here and in the resotore branch as well, whatever it holds.
                block.invoke(
                    dialogModel.dialog,
                    sCardTickets, expireTime.element
                )
            }
            CardTicketOptType.resotore -> {
                if (sCardTickets.isEmpty()) {
                    activity.showToast("请选择需要恢复的次卡")
                    return
                }
                block.invoke(
                    dialogModel.dialog,
                    sCardTickets, expireTime.element
                )
            }
            else -> {}
        }
    }
}

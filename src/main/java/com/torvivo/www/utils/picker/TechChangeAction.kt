/*
 * Requests a technician change for one consume, from pi.techCode to the code held in newTechCode,
 * sending check as isForce. The reply is handled under a progress dialog in the activity's
 * lifecycle scope. On success it broadcasts an item change and closes the picker. When the reply
 * sets checkForce it asks whether to continue and runs block on submit. Any other reply shows its
 * message.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.Bus
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref

internal class TechChangeAction(
    private val activity: BaseActivity,
    private val pi: ResConsumeListModel.RetData.Consume,
    private val newTechCode: Ref.ObjectRef<String?>,
    private val pickerTitle: PickerModel
) : (Boolean, () -> Unit) -> Unit {
    override fun invoke(check: Boolean, block: () -> Unit) {
        // newTechCode.element is read at call time, so a technician picked after construction is
        // the one sent.
        activity.netClient.consumeChangeTech(
            pi.consumeId, null, oldTechCode = pi.techCode,
            newTechCode = newTechCode.element,
            roomCode = pi.roomCode, itemCode = pi.itemCode,
            isCircle = false, isForce = check
        ).dialogProgress(activity.me).onEach {
            if (it.isSuccess()) {
                // Bus event BUS_SEND_ITEM_CHANGE is sent before the picker closes.
                activity.busSend(Bus.BUS_SEND_ITEM_CHANGE)
                pickerTitle.dismiss()
            } else if (it.msg?.checkForce == true) {
                // block runs only if the user presses the submit button of this prompt.
                activity.dialog(
                    "你选中的技师\n不会做该项目\n是否继续派工",
                    title = "技师派工", cancelText = "取消派工", submitText = "继续派工"
                ) { block() }
            } else {
                activity.dialog(it.msg)
            }
        }.launchIn(activity.lifecycleScope)
    }
}

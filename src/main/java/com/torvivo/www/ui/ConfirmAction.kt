/*
 * Checks the consume dialog before an order is placed. It copies the typed hand code into the
 * shared reference, then uses the hand-plate setting, the bu flag, channel and the cart's item
 * categories to decide whether a room and a hand code are required. It stops with a toast at the
 * first one that is missing; otherwise it calls placeOrder and then dismisses the dialog.
 */
package com.torvivo.www.ui

import android.widget.EditText
import com.torvivo.www.net.model.isBatch
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.picker.DialogTitleModel
import kotlin.jvm.internal.Ref

internal class ConfirmAction(
    private val handCode: Ref.ObjectRef<String>,
    private val et: EditText,
    private val activity: ConsumeAddActivity,
    private val roomId: Ref.ObjectRef<String>,
    private val placeOrder: () -> Unit,
    private val dialogTitle: DialogTitleModel
) : () -> Unit {
    override fun invoke() {
        handCode.element = et.text.getStr()

        // Categories 1 and 2 set the first flag and 3 and 4 the second. With bu false and only
        // category 1 items in the cart, a room is required and a hand code only when isBatch
        // holds.
        val hasLibiReserve = activity.adapterCar.data.any { it.category == 1 || it.category == 2 }
        val hasShowService = activity.adapterCar.data.any { it.category == 3 || it.category == 4 }

        // Whether a hand card and a room must be chosen before confirming
        val handCheckPass: Boolean
        val roomCheckPass: Boolean

        if (isHandPlate(activity)) {
            if (!activity.bu) {
                if (!hasLibiReserve || hasShowService) {
                    handCheckPass = true
                    roomCheckPass = hasLibiReserve || !hasShowService
                } else {
                    handCheckPass = isBatch(activity)
                    roomCheckPass = true
                }
            } else {
                handCheckPass = true
                roomCheckPass = if (activity.channel == 1) {
                    !isBatch(activity)
                } else {
                    false
                }
            }
        } else {
            handCheckPass = false
            roomCheckPass = true
        }

        // The room is checked before the hand code, so at most one toast shows per tap.
        if (roomCheckPass && roomId.element == null) return activity.showToast("请选择房间")

        if (handCheckPass && (handCode.element == null || handCode.element?.isBlank() == true)) {
            return activity.showToast("请选择手牌")
        }

        // The dialog closes only after both checks pass and placeOrder has run.
        placeOrder.invoke()
        dialogTitle.dismiss()
    }

}

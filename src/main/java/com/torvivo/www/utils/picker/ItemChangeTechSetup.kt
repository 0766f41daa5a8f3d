/*
 * Fills the change-technician dialog from one consume record and wires up its controls when
 * invoked with the dialog's PickerModel. Room code, hand card code and old technician are shown
 * once, and the hand card row is visible only when the activity is in hand-plate mode. The option
 * views and the new-technician field share two Ref holders, sex and newTechCode, with their
 * handlers, and the submit handler reads both, plus the checkbox, only at send time. A successful
 * reply closes the dialog, a checkForce reply asks the user before calling the submit handler's
 * then callback, and any other reply shows its message.
 */
package com.torvivo.www.utils.picker

import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoShowView
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.viewSelectSingle1
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ItemChangeTechSetup(
    private val consume: ResConsumeListModel.RetData.Consume,
    private val activity: BaseActivity
) : (PickerModel) -> Unit {

    override fun invoke(pickerTitle: PickerModel) {
        pickerTitle.findDialogView<InfoShowView>(R.id.picker_item_change_tech_room_code)
            .value = consume.roomCode ?: "--"
        pickerTitle.findDialogView<InfoShowView>(R.id.picker_item_change_tech_hand_code)
            .value = consume.handCardCode ?: "--"
        pickerTitle.setVisible(
            R.id.picker_item_change_tech_hand_code,
            activity.isHandPlate()
        )

        pickerTitle.findDialogView<InfoShowView>(R.id.picker_item_change_tech_old)
            .value =
                String.format(
                    "(%s) %s", consume.techCode.getOe1(),
                    consume.techName ?: "--"
                )

        // Only the checkbox's state at submit time is sent, so it is read inside the submit lambda
        // rather than here.
        val box = pickerTitle.findDialogView<CheckBox>(R.id.picker_item_change_tech_is_circle)
        val ids = listOf(
            R.id.picker_item_tech_change_0,
            R.id.picker_item_tech_change_1,
            R.id.picker_item_tech_change_2,
            R.id.picker_item_tech_change_3
        )
        val newTechView = pickerTitle.findDialogView<InfoInputShowView>(R.id.picker_item_change_tech_new)
        // Shared with ItemChangeTechNewSelect and read when submitting, so the sent value is
        // whatever that handler last stored; it is 2 before any tap.
        val sex = Ref.ObjectRef<Int>().apply { element = 2 }
        val views = ids.map { pickerTitle.findDialogView<TextView>(it) }.toTypedArray()
        // The first option starts selected so one choice is already shown before the user taps
        // any.
        views.first().isSelected = true
        val select = ItemChangeTechNewSelect(newTechView, sex)
        viewSelectSingle1(*views) { index, view -> select(index, view) }
        // Stays an empty string until ItemChangeTechNewClick stores a code, so submitting without
        // picking sends "".
        val newTechCode = Ref.ObjectRef<String>().apply { element = "" }
        pickerTitle.setClick(
            R.id.picker_item_change_tech_new,
            click = ItemChangeTechNewClick(activity, consume, newTechCode)
        )
        // ItemChangeTechSubmit supplies check, which goes into the request, and then, which runs
        // only if the user accepts the confirmation prompt.
        pickerTitle.setClick(
            R.id.picker_item_change_tech_submit,
            click = ItemChangeTechSubmit { check, then ->

                activity.netClient.consumeChangeTech(
                    consume.consumeId, sex.element,
                    consume.techCode, newTechCode.element, consume.roomCode,
                    consume.itemCode, box.isChecked, check
                ).dialogProgress(activity.me).onEach {
                    // On success, bus event BUS_SEND_ITEM_CHANGE is sent before the dialog is dismissed.
                    if (it.isSuccess()) {
                        activity.busSend(Bus.BUS_SEND_ITEM_CHANGE)
                        pickerTitle.dismiss()
                    } else if (it.msg?.checkForce == true) {
                        // the tech can't do this item: ask whether to assign anyway
                        activity.dialog(
                            "你选中的技师\n不会做该项目\n是否继续派工",
                            title = "技师派工", cancelText = "取消派工", submitText = "继续派工",
                            onSubmit = { then() }
                        )
                    } else {
                        // Any other failure shows the server's message as a plain dialog.
                        activity.dialog(it.msg)
                    }
                }.launchIn(activity.lifecycleScope)
            }
        )
    }


}

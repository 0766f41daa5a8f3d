/*
 * Fills the clock-up dialog from the technician's current consumption and wires its buttons. After
 * the APP_JS_CZ_HXM permission check, the item row opens an item picker whose ChangeItemSelected
 * callback writes the new item into data. Confirming then builds a TechnicianClockInfo from data
 * and the hand-card field, sends clockUp, and dismisses the dialog on success.
 */
package com.torvivo.www.ui.fragment

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.DialogModel
import com.torvivo.www.utils.picker.doNet
import com.torvivo.www.utils.picker.pickerItemList

internal class ClockUpDialog(
    private val data: TechnicianInfo,
    private val fragment: TechManagerFragment,
) : (DialogModel) -> Unit{
    override fun invoke(dialogModel: DialogModel) {
        dialogModel.setText(R.id.dialog_clock_up_title,"上钟信息")
        dialogModel.setText(R.id.dialog_clock_up_ok,"确定上钟")
        dialogModel.setText(R.id.dialog_clock_up_room_no,data.consumeRoomCode)
        dialogModel.setText(R.id.dialog_clock_up_artificer, data.code.getOe1())
        // Inviter and count are fixed placeholders, not taken from data.
        dialogModel.setText(R.id.dialog_clock_up_inviter,"--")
        dialogModel.setText(R.id.dialog_clock_up_num, "1")
        dialogModel.setText(R.id.dialog_clock_up_item, data.consumeItemName)
        dialogModel.setText(R.id.dialog_clock_up_during, String.format(
            "%d分钟",data.consumeItemDuration))
        dialogModel.setClick(R.id.dialog_clock_up_change_layout){
            "APP_JS_CZ_HXM".let {
                fragment.authCheck(it) {
                    // The OK handler reads data.consumeItemCode only at click time, so an item
                    // picked here is the one submitted.
                    fragment.pickerItemList(block = ChangeItemSelected(data, dialogModel))
                }
            }
        }
        // The hand-card field is hidden when not in hand-plate mode, but it is still filled, and
        // its text is still sent.
        dialogModel.setVisible(R.id.dialog_clock_up_hand_et,fragment.isHandPlate())
        val et = (dialogModel.findDialogView(R.id.dialog_clock_up_hand_et) as EditText)
            .apply {
                setText(data.consumeHandCardCode)
                // A stored hand-card code locks the field; it can only be edited when the code is
                // empty.
                isEnabled = TextUtils.isEmpty(data.consumeHandCardCode)
            }
        dialogModel.findDialogView<View>(R.id.dialog_clock_up_ok).onClick {
            fragment.netClient.clockUp(TechnicianClockInfo().also {
                it.roomCode = data.consumeRoomCode
                it.isNotice = false
                it.itemCode = data.consumeItemCode
                // A null clockType falls back to 1.
                it.clockType = data.clockType ?: 1
                it.consumeId = data.consumeId
                it.handCardCode = et.text.getStr()
                it.techCode = data.code
            })
                .doNet(fragment.me,"上钟成功"){
                    dialogModel.dismiss()
                }
        }
        dialogModel.findDialogView<View>(R.id.dialog_clock_up_cancel).onClick {
            dialogModel.dismiss()
        }

    }
}

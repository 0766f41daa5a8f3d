/*
 * Fills a clock-up or clock-down dialog from one consume record and wires its buttons. The up flag
 * picks the wording, and only when true adds a change handler on the change layout. The hand card
 * field is shown per isHandPlate, prefilled from the record and editable only while the record has
 * no code. Text typed there goes to ClockUpHandleHand. The ok button goes to ClockUpOkClick with
 * the same field, flag and record, and cancel dismisses the dialog.
 */
package com.torvivo.www.utils.picker

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.onClick

internal class ClockUpDialogInit(
    private val up: Boolean,
    private val pi: ResConsumeListModel.RetData.Consume,
    private val activity: BaseActivity
) : (DialogModel) -> Unit {
    override fun invoke(dialog: DialogModel) {
        dialog.setText(R.id.dialog_clock_up_title, String.format("%s钟信息", if (up) "上" else "下"))
        // The title tests up and this line tests !up with the choices swapped, so both read the
        // same word: up=false gives 下钟信息 and 确定下钟.
        dialog.setText(R.id.dialog_clock_up_ok, String.format("确定%s钟", if (!up) "下" else "上"))
        dialog.setText(R.id.dialog_clock_up_room_no, pi.roomCode.getOe1())
        dialog.setText(R.id.dialog_clock_up_artificer, pi.techCode)
        dialog.setText(R.id.dialog_clock_up_inviter, pi.salesName.getOe1())
        // The count is always the fixed text "1", not a value from the record.
        dialog.setText(R.id.dialog_clock_up_num, "1")
        dialog.setText(R.id.dialog_clock_up_item, pi.itemName)
        dialog.setText(R.id.dialog_clock_up_during, String.format("%d分钟", pi.duration))
        if (up) {
            val changeClick = ClockUpChangeClick(activity, pi, dialog)
            dialog.setClick(R.id.dialog_clock_up_change_layout) { changeClick(this) }
        }
        dialog.setVisible(R.id.dialog_clock_up_hand_et, activity.isHandPlate())
        val handCodeEt = dialog.findDialogView<EditText>(R.id.dialog_clock_up_hand_et)
        handCodeEt.setText(pi.handCardCode)
        // A record that already has a code locks the field so that code cannot be changed here.
        handCodeEt.isEnabled = TextUtils.isEmpty(pi.handCardCode)
        val handleHand: (String) -> Unit = ClockUpHandleHand(pi, dialog)
        // Only react to typed hand card codes while the consume has none yet
        handCodeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // pi.handCardCode is read on every keystroke, not captured once, so typing stops
                // being forwarded once the record gets a code.
                if (TextUtils.isEmpty(pi.handCardCode))
                    handleHand(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // The field itself is passed, so the ok handler reads whatever text it holds at click
        // time.
        val okClick = ClockUpOkClick(activity, handCodeEt, up, pi, dialog)
        dialog.findDialogView<View>(R.id.dialog_clock_up_ok)
            .onClick { okClick(it) }
        dialog.findDialogView<View>(R.id.dialog_clock_up_cancel)
            .onClick { dialog.dismiss() }
    }
}

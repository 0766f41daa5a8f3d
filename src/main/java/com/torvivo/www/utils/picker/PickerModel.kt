/*
 * Adds submit-button handling to the dialog model. onSubmit sets a click handler on the button and
 * makes it visible, onSubmitDismiss also closes the dialog after the handler, and onChange puts
 * the selected count on the button.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.utils.onClick

class PickerModel(dialogView: View, dialog: DialogLifeCycle) : DialogModel(dialogView, dialog) {

    fun onSubmit(block: () -> Unit): View {
        return findDialogView<View>(R.id.dialog_base_submit).apply {
            onClick { block() }
            visibility = View.VISIBLE
        }
    }

    fun onSubmitDismiss(block: () -> Unit): View {
        return onSubmit {
            block()
            dismiss()
        }
    }

    // 选中数量
    fun onChange(num: Int? = null) {
        val submit = findDialogView(R.id.dialog_base_submit) as TextView
        // A null or 0 count gives the plain label, and 3 gives "确定（3）".
        val txt = if (num != null && num != 0) {
            String.format("确定（%d）", num)
        } else {
            "确定"
        }
        submit.text = txt
    }

}

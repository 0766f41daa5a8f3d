/*
 * Fills the single-item cancel dialog with the bracketed item name. It binds the submit button
 * through dismissBy to an ItemCancelSubmit built from the activity, the entry and the reason
 * field.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity

internal class ItemCancelDialogSetup(
    private val pi: ResConsumeListModel.RetData.Consume,
    private val activity: BaseActivity,
): (DialogTitleModel) -> Unit {
    override fun invoke(dialogTitle: DialogTitleModel) {
        dialogTitle.setText(R.id.picker_cancel_name, "【${pi.itemName}】")
        // The EditText itself is handed on rather than its current text.
        val text = dialogTitle.findDialogView(R.id.picker_cancel_reason) as EditText
        dialogTitle.dismissBy(R.id.dialog_submit, ItemCancelSubmit(
            activity, pi, text
        ))
    }
}

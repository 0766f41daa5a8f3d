/*
 * Fills the cancel-package dialog with the record's item name in 【】 brackets and hooks its submit
 * button to ItemCancelPackageSubmit, which also gets the reason field.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity

/**
 * 详见[itemCancelPackage]
 */
internal class ItemCancelPackageCallback(
    private val pi: ResConsumeListModel.RetData.Consume,
    private val activity: BaseActivity
) : (DialogTitleModel) -> Unit {
    override fun invoke(dialogTitle: DialogTitleModel) {
        dialogTitle.setText(
            R.id.picker_cancel_name,
            String.format("【%s】", pi.itemName)
        )
        // The EditText itself is passed on, not a text snapshot taken now.
        val input = dialogTitle.findDialogView<EditText>(R.id.picker_cancel_reason)
        dialogTitle.dismissBy(
            R.id.dialog_submit, block = ItemCancelPackageSubmit(activity, pi, input)
        )
    }
}

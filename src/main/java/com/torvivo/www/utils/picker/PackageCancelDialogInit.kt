/*
 * Fills the package cancel dialog with the item name in 【】 brackets via String.format and gives
 * the reason field to PackageCancelSubmit, which dismissBy runs from the submit button.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity

internal class PackageCancelDialogInit(
    private val pi: ResConsumeListModel.RetData.Consume,
    private val activity: BaseActivity
) : (DialogTitleModel) -> Unit {
    override fun invoke(dialog: DialogTitleModel) {
        dialog.setText(R.id.picker_cancel_name, String.format("【%s】", pi.itemName))
        val reasonEt = dialog.findDialogView<EditText>(R.id.picker_cancel_reason)
        dialog.dismissBy(R.id.dialog_submit, PackageCancelSubmit(activity, pi, reasonEt))
    }
}

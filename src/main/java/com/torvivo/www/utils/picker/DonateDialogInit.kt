/*
 * Fills the donate dialog with the item name in 【】 brackets and hands the reason field to
 * DonateSubmit, which dismissBy runs from the submit button.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity

internal class DonateDialogInit(
    private val pi: ResConsumeListModel.RetData.Consume,
    private val activity: BaseActivity
) : (DialogTitleModel) -> Unit {
    override fun invoke(dialog: DialogTitleModel) {
        dialog.setText(R.id.picker_donate_name, "【${pi.itemName}】")
        val reasonEt = dialog.findDialogView<EditText>(R.id.picker_donate_reason)
        // The reason is not read here; DonateSubmit gets the field and reads it when submitted.
        dialog.dismissBy(R.id.dialog_submit, DonateSubmit(activity, pi, reasonEt))
    }
}

/*
 * Opens the staff picker to choose a salesperson, preselecting the current one if set. Only the
 * first returned person is kept in the shared sales ref, which ItemClockAddSubmit reads, and their
 * name is shown in the sales field.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.getOe1
import kotlin.jvm.internal.Ref

class ItemClockAddSalesClick(
    private val activity: BaseActivity,
    private val sales: Ref.ObjectRef<RetDataPerson?>,
    private val pickerTitle: PickerModel
) : (InfoInputShowView) -> Unit {

    override fun invoke(clicked: InfoInputShowView) {
        activity.pickerStaffNew(
            "选择推销员",
            1,
            sales.element?.let { listOf(it) },
            null,
            null,
            null
        ) { _, list ->
            sales.element = list?.firstOrNull()
            // A null or empty result has already cleared sales, so the field is filled from getOe1
            // of a null name.
            pickerTitle.findDialogView<InfoInputShowView>(R.id.clock_add_sales)
                .setValue(sales.element?.name.getOe1())
        }

    }

}

package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.getOe1
import kotlin.jvm.internal.Ref

/**
 * Salesman row of the add-clock picker: a single-choice staff picker with the current salesman
 * preselected; the pick goes to the shared ref that submit sends and is shown in the row.
 */
class ClockAddSalesClick(
    private val activity: BaseActivity,
    private val sales: Ref.ObjectRef<RetDataPerson?>,
    private val pickerTitle: PickerModel
) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.pickerStaffNew(
            "选择推销员",
            1,
            sales.element?.let { listOf(it) },
            null,
            null,
            null
        ) { _, list ->
            // An empty pick clears the salesman.
            sales.element = list?.firstOrNull()
            pickerTitle.findDialogView<InfoInputShowView>(R.id.clock_add_sales)
                .setValue(sales.element?.name.getOe1())
        }
    }
}

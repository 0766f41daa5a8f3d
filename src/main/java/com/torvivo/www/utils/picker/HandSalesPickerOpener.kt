/*
 * On click, opens the staff picker with the current choice preselected and wires a pick callback,
 * so the shared reference and the shown value update together.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.InfoInputShowView
import kotlin.jvm.internal.Ref

class HandSalesPickerOpener(
    private val activity: BaseActivity,
    private val newSales: Ref.ObjectRef<RetDataPerson?>,
    private val view: InfoInputShowView
) : (View) -> Unit {
    override fun invoke(v: View) {
        activity.pickerStaffNew(
            "选择推销员工",
            1,
            newSales.element?.let { listOf(it) },
            null,
            null,
            null,
            HandSalesPickCallback(newSales, view)
        )
    }
}

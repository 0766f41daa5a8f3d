/*
 * On click, opens the staff picker titled for choosing a salesperson. The choice flows into
 * ChargingRuleSalesSelected, which updates the shared code and its label.
 */
package com.torvivo.www.utils.dialog

import android.view.View
import android.widget.TextView
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.picker.pickerStaffNew
import kotlin.jvm.internal.Ref

class ChargingRuleSalesPicker(
    private val activity: BaseActivity,
    private val selSalesCode: Ref.ObjectRef<String?>,
    private val textSalesCode: TextView,
) :
    (View) -> Unit {
    override fun invoke(view: View) {
        // When a code is already held, it is wrapped in a RetDataPerson that carries only that
        // code and passed as the current list; otherwise null is passed.
        activity.pickerStaffNew(
            "选择推销人",
            1,
            list = if (selSalesCode.element.isEmpty()) null else listOf(
                RetDataPerson().apply {
                    code = selSalesCode.element
                }
            ),
            block = ChargingRuleSalesSelected(selSalesCode, textSalesCode)
        )
    }
}

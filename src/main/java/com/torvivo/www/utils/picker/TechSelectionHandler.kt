/*
 * Receives the technicians picked in the picker and stores them in the shared choosed holder. The
 * field then shows them as name(code) labels separated by ", ". If the first stored technician has
 * personState 5 or isAddWork, the add-class toggle is forced to "是" and disabled.
 */
package com.torvivo.www.utils.picker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.view.InfoBooleanView
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.EasyHolder
import kotlin.jvm.internal.Ref

class TechSelectionHandler internal constructor(
    private val adapter: BaseQuickAdapter<ItemNameCheckable, EasyHolder<ItemNameCheckable>>,
    private val choosed: Ref.ObjectRef<List<TechnicianInfo>?>,
    private val view: InfoInputShowView,
    private val addClassTempView: InfoBooleanView
) : (List<TechnicianInfo>) -> Unit {
    override fun invoke(techs: List<TechnicianInfo>) {
        // If the checked row is at index 4 or 5, only the first pick is kept. Otherwise duplicates
        // by code are dropped, and the first occurrence stays. Example: picks A, B, A become [A,
        // B], or just [A] at index 4. With no row checked the index is -1, so the list is only
        // deduplicated.
        choosed.element =
            if (adapter.data.indexOfFirst { it.checked } in arrayOf(4, 5)) techs.take(1)
            else techs.distinctBy { it.code }

        view.value = choosed.element?.joinToString(", ", transform = TechNameLabelJoin)
        val tech = choosed.element?.firstOrNull()
        // The lock only goes one way: nothing here re-enables addClassTempView when a later pick doesn't match.
        if (tech?.personState == 5 || tech?.isAddWork == true) {//加班技师默认值是
            addClassTempView.value = "是"
            addClassTempView.isEnabled = false
        }
    }
}

/*
 * Opens the activity's technician picker from the technician field, preselecting the codes already
 * held in choosed after passing each through getOe. The picker's result goes to a
 * TechSelectionHandler built on the same adapter, holder and views. The new selection therefore
 * lands in the same choosed that PickerConfirmHandler later reads.
 */
package com.torvivo.www.utils.picker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.view.InfoBooleanView
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import kotlin.jvm.internal.Ref

class TechPickerOpener internal constructor(
    private val activity: BaseActivity,
    private val choosed: Ref.ObjectRef<List<TechnicianInfo>?>,
    private val bu: Boolean,
    private val req: PersonItem,
    private val adapter: BaseQuickAdapter<ItemNameCheckable, EasyHolder<ItemNameCheckable>>,
    private val addClassTempView: InfoBooleanView
) : (InfoInputShowView) -> Unit {
    override fun invoke(view: InfoInputShowView) {
        val codes = choosed.element?.map { getOe(it.code) } ?: emptyList()
        activity.pickerTech(
            selected = codes,
            pItem = req,
            retData = TechSelectionHandler(adapter, choosed, view, addClassTempView),
            wanted = if (bu) listOf(1, 2, 3, 4, 5, 7, 8, 9) else listOf(1, 2, 3, 4, 7, 8, 9)
        )
    }
}

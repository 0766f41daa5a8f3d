package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty

/**
 * Technician-code row of a package item: opens the technician picker for the row's item (clock
 * type 5 offered only when bu) and stores the first pick's id, code, name and force flag on model.
 */
class ClockCodeClickAction(
    private val activity: BaseActivity,
    private val model: ItemModel,
    private val bu: Boolean,
    private val holder: EasyHolder<ItemModel>
) : () -> Unit {
    override fun invoke() {
        val defaultCode = if (model.techCode.isNotEmpty()) listOf(model.techCode.getOe()) else emptyList()
        val filterType = if (bu) listOf(1, 2, 3, 4, 5, 7, 8, 9) else listOf(1, 2, 3, 4, 7, 8, 9)
        activity.pickerTech(
            true, defaultCode, filterType,
            PersonItem().also {
                it.itemId = holder.item?.itemId
                it.code = holder.item?.itemCode
                it.name = holder.item?.itemName
                it.itemName = holder.item?.itemName
                it.itemCode = holder.item?.itemCode
                it.category = holder.item?.category
            }
        ) {
            val tech = it.firstOrNull()
            model.techId = tech?.id
            model.techCode = tech?.code
            model.techName = tech?.name
            model.isForce = tech?.isForce.getOe()
            // An empty pick clears the technician and the row reads "选择" again.
            holder.setText(R.id.text_tech_code, tech?.code ?: "选择")
        }
    }
}

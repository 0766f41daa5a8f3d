/*
 * Handles a tap on a row's technician field by opening the activity's technician picker. It passes
 * the current techCode as the preselection, a list of allowed type codes chosen by bu, and a
 * PersonItem built from the row's item. The callback writes the first picked entry back into the
 * shared ItemModel and into the row's tech-code text.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty

class TechPickerClick(
    private val activity: BaseActivity,
    private val model: ItemModel,
    private val bu: Boolean,
    private val holder: EasyHolder<ItemModel>
) : (View) -> Unit {
    override fun invoke(view: View) {
        // The preselection holds only the current code, or is empty when no code is set.
        val defaultCode = if (model.techCode.isNotEmpty()) listOf(model.techCode.getOe()) else emptyList()
        // The two lists differ only in type 5, which is allowed only when bu is true.
        val filterType = if (bu) listOf(1, 2, 3, 4, 5, 7, 8, 9) else listOf(1, 2, 3, 4, 7, 8, 9)

        activity.pickerTech(
            true, defaultCode, filterType,
            PersonItem().also {
                // holder.item is read at click time, so these fields come from the item bound to
                // the row then, or are null when no item is bound.
                it.itemId = holder.item?.itemId
                it.code = holder.item?.itemCode
                it.name = holder.item?.itemName
                it.itemName = holder.item?.itemName
                it.itemCode = holder.item?.itemCode
                it.category = holder.item?.category
            }
        ) {
            // Only the first result is used. An empty result sets techId, techCode and techName to
            // null.
            model.techId = it.firstOrNull()?.id
            model.techCode = it.firstOrNull()?.code
            model.techName = it.firstOrNull()?.name
            model.isForce = it.firstOrNull()?.isForce.getOe()

            // When nothing is picked, the row shows the fixed label 选择 instead of a code.
            val name = (it.firstOrNull()?.code ?: "选择")
            holder.setText(R.id.text_tech_code, name)
        }
    }
}

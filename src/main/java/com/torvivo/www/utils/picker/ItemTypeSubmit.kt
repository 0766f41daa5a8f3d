/*
 * Builds a handler that shows the non-null type names of grouped items as a single-choice list in
 * the picker dialog, behind a leading "全部" row. It preselects defaultName and passes the checked
 * name to block on submit.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView

fun pickerItemTypeSub(
    model: PickerModel,
    defaultName: String?,
    block: (String?) -> Unit
): (LinkedHashMap<String?, List<PersonItem>>) -> Unit = { sub ->
    sub.keys.filterNotNull().let {
        it.toMutableList().apply {
            add(0, "全部")
        }
    }.toCheckableItems.apply {
        // If defaultName matches no row, nothing is checked and submit passes null; if defaultName
        // is null, the "全部" row is checked.
        defaultName?.let { s -> forEach { it.checked = it.name == s } } ?: firstOrNull()?.apply { checked = true }
    }.let { items ->
        adapterCreate<ItemNameCheckable>(R.layout.picker_item_layout_org, items) {
            onHasItem {
                setText(R.id.item_name, name.getOe())
                setTextColor(R.id.item_name, Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B"))
                setBackgroundColor(
                    com.saas.xyu.R.id.layout_content, Color.parseColor(
                        if (checked) "#F0EFFF" else "#FFFFFF"
                    )
                )
            }
            onItemClick { checkSingle() }
            model.onSubmitDismiss { block(data.firstOrNull { it.checked }?.name) }
        }
    }.withRecyclerView(
        model.findDialogView<RecyclerView>(
            com.saas.xyu.R.id.simple_rv_vertical
        )
    )
}

/*
 * Opens a titled dialog that lists the entries built from data as single-choice rows and passes
 * the chosen entry's name to block on submit. The entry named selectedName starts checked, or the
 * first entry when selectedName is null. Row colors are derived from each entry's checked flag.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView

fun BaseActivity.pickerMemberCondition(
    selectedName: String? = null,
    data: List<String>,
    block: (String) -> Unit
) {
    pickerTitle(
        R.layout.simple_rv_vertical, "查找方式", getDp(267)
    ) {
        findDialogView<View>(R.id.layout_root)
            .setBackgroundColor(Color.parseColor("#FFFFFF"))
        val items = data.toCheckableItems
        // Without selectedName the first entry is preselected. With it, every entry whose name
        // equals it is checked and all others are cleared, so a selectedName that matches nothing
        // leaves no entry checked.
        if (selectedName == null) {
            items.firstOrNull()?.checked = true
        } else {
            items.forEach {
                it.checked = it.name == selectedName
            }
        }
        adapterCreate(R.layout.picker_item_layout_org, items) {
            onHasItem {
                setText(R.id.item_name, name.getOe())
                // Text and background colors both follow checked, so rebinding a row repaints its
                // selection state.
                setTextColor(R.id.item_name, Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B"))
                setBackgroundColor(
                    R.id.layout_content, Color.parseColor(if (checked) {
                        "#F0EFFF"
                    } else {
                        "#FFFFFF"
                    })
                )
            }
            onItemClick {
                checkSingle()
            }
            // hand the checked entry back when the picker is confirmed
            onSubmitDismiss {
                // If nothing is checked, block is not called; if several are checked, only the
                // first one's name is passed.
                items.firstOrNull { it.checked }?.name?.let(block)
            }
        }.withRecyclerView(findDialogView<RecyclerView>(R.id.simple_rv_vertical))
    }
}

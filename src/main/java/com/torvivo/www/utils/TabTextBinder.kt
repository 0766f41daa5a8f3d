/*
 * Binds one tab title, using its selected state from the shared map for the flag's visibility, the
 * text's selected state and size.
 */
package com.torvivo.www.utils

import android.widget.TextView
import com.torvivo.www.R

private class TabTextBinder(
    private val selectStatus: Map<String, Boolean>,
    private val holder: com.torvivo.www.utils.EasyHolder<String>
) :
    (String) -> Unit {
    override fun invoke(item: String) {
        // A title missing from the map counts as unselected.
        val selected = selectStatus[item] ?: false
        holder.setVisible(R.id.item_selectable_flag, selected)
        holder.getView<TextView>(R.id.item_tv_selectable).apply {
            isSelected = selected
            text = item
            textSize = if (selected) 16f else 14f
        }
    }
}

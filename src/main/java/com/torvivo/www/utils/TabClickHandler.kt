/*
 * Handles a tab tap: only the tapped title is marked selected, the new and old rows are redrawn,
 * the position is saved, and the pager jumps to that page without animation.
 */
package com.torvivo.www.utils

import androidx.viewpager2.widget.ViewPager2
import kotlin.jvm.internal.Ref

private class TabClickHandler(
    private val tabs: List<String>,
    private val holder: com.torvivo.www.utils.EasyHolder<String>,
    private val lastSelect: Ref.IntRef,
    private val viewPager2: ViewPager2,
    private val selectStatus: MutableMap<String, Boolean>
) :
    (com.torvivo.www.utils.ItemModel<String>) -> Unit {
    override fun invoke(itemModel: com.torvivo.www.utils.ItemModel<String>) {
        tabs.forEach { title ->
            selectStatus[title] = title == itemModel.item
        }
        holder.adapter?.notifyItemChanged(itemModel.position)
        // This runs before lastSelect is overwritten, so the old row is redrawn as unselected.
        holder.adapter?.notifyItemChanged(lastSelect.element)
        lastSelect.element = itemModel.position
        viewPager2.setCurrentItem(itemModel.position, false)
    }
}

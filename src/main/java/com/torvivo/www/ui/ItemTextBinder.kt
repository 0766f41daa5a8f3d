/*
 * Fills one row by showing its string and wiring the row's delete button to remove that row
 * through ItemDeleteClick.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

import kotlin.Unit

class ItemTextBinder(
    private val holder: EasyHolder<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        holder.setText(R.id.item_show_text, it)
        // A new ItemDeleteClick is made on each bind, and it holds the holder rather than the
        // string.
        holder.setClick(R.id.item_show_delete, ItemDeleteClick(holder))
    }
}

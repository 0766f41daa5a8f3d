package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem

/**
 * The 反选 button of a category header: inverts the category's selection (selType -1); a second
 * tap inverts it back (selType 0). onChange gets the old and the new selType.
 */
class UnselAllClick(
    private val item: PersonItem,
    private val onChange: (Int, Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val old = item.selType
        item.selType = if (old == -1) 0 else -1
        onChange(old, item.selType)
    }
}

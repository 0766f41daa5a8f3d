package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem

/**
 * The 全选 button of a category header: selects the whole category (selType 1), or clears it when
 * it already was; onChange gets the old and the new selType.
 */
class SelAllClick(
    private val item: PersonItem,
    private val onChange: (Int, Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val old = item.selType
        item.selType = if (old == 1) 0 else 1
        onChange(old, item.selType)
    }
}

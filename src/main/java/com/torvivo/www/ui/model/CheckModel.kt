package com.torvivo.www.ui.model

import com.torvivo.www.utils.ItemCheckable

/**
 * Wraps any value as a checkable list row, for example a room or hand card to link.
 */
class CheckModel<T>(
    val model: T,
    checked: Boolean = false
) : ItemCheckable {
    override var checked: Boolean = checked
}

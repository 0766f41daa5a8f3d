package com.torvivo.www.utils.picker

import com.torvivo.www.utils.ItemCheckable

/**
 * A plain text option in a single-choice picker: the shown name and whether it is ticked.
 */
class ItemNameCheckable(
    var name: String,
    checkable: Boolean = false
) : ItemCheckable {
    override var checked: Boolean = checkable
}

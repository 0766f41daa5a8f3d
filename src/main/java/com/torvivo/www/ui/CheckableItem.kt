/*
 * Wraps a PersonItem's type name with a checked flag for selectable rows.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.utils.ItemCheckable

class CheckableItem(it: PersonItem) : ItemCheckable {
    override var checked: Boolean = false
    var name: String? = it.itemTypeName
}

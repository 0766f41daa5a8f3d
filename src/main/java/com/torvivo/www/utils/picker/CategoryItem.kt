package com.torvivo.www.utils.picker

import com.torvivo.www.utils.ItemCheckable

/**
 * One category tab of the item picker: the item type name and whether its page is the one shown.
 */
class CategoryItem(var name: String?) : ItemCheckable {
    override var checked: Boolean = false
}

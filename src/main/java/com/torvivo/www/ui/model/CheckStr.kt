package com.torvivo.www.ui.model

import com.torvivo.www.utils.ItemCheckable

/**
 * A text option in a checkable list, such as a date-range tab or a hand-card code.
 */
class CheckStr(
    val str: String,
    checked: Boolean = false
) : ItemCheckable {
    override var checked: Boolean = checked
}

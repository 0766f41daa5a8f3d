package com.torvivo.www.utils

/**
 * A list row that can be ticked in a picker or a selectable list; the check helpers flip and read
 * this flag.
 */
interface ItemCheckable {
    var checked: Boolean
}

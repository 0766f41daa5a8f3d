package com.torvivo.www.ui.model

/**
 * A row that can be marked selected in a list.
 */
interface Selectable {
    var isSelected: Boolean
}

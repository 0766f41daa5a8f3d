package com.torvivo.www.ui

import com.torvivo.www.utils.ItemCheckable

/**
 * A week of the month in the attendance week strip: its label (第一周 …) and whether it is chosen.
 */
class MyWeek(
    val name: String,
    checked: Boolean = false,
) : ItemCheckable {
    override var checked: Boolean = checked
}

package com.torvivo.www.ui

import com.torvivo.www.utils.ItemCheckable
import java.util.Calendar

/**
 * A month in the attendance month strip: a date inside that month and whether it is chosen.
 */
class CalendarChecked(
    val calendar: Calendar,
    checked: Boolean = false,
) : ItemCheckable {
    override var checked: Boolean = checked
}

// Stand-in for the unserved CalendarView library (com.haibin.calendarview): the container that holds
// a CalendarView and the content below it, stacked vertically.
package com.haibin.calendarview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class CalendarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }
}

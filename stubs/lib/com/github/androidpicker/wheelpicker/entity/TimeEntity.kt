// Stand-in for the unserved AndroidPicker library (com.github.androidpicker): a time of day that the
// time wheels take as range bounds and default value.
package com.github.androidpicker.wheelpicker.entity

import java.util.Calendar
import java.util.Date

class TimeEntity(val hour: Int, val minute: Int, val second: Int) {

    /** Orders times: larger is later. */
    internal val key get() = hour * 3600 + minute * 60 + second

    companion object {
        @JvmStatic
        fun target(hour: Int, minute: Int, second: Int) = TimeEntity(hour, minute, second)

        @JvmStatic
        fun target(date: Date): TimeEntity {
            val c = Calendar.getInstance().apply { time = date }
            return TimeEntity(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND))
        }

        @JvmStatic
        fun now() = target(Date())
    }
}

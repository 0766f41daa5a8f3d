// Stand-in for the unserved AndroidPicker library (com.github.androidpicker): a calendar date
// (month 1 to 12) that the date wheels take as range bounds and default value.
package com.github.androidpicker.wheelpicker.entity

import java.util.Calendar
import java.util.Date

class DateEntity(val year: Int, val month: Int, val day: Int) {

    /** Orders dates: larger is later. */
    internal val key get() = year * 10000 + month * 100 + day

    companion object {
        @JvmStatic
        fun target(year: Int, month: Int, day: Int) = DateEntity(year, month, day)

        @JvmStatic
        fun target(calendar: Calendar) =
            DateEntity(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))

        @JvmStatic
        fun target(date: Date) = target(Calendar.getInstance().apply { time = date })

        @JvmStatic
        fun today() = target(Calendar.getInstance())

        /** Today moved by the given number of months (negative goes back). */
        @JvmStatic
        fun monthOnFuture(months: Int) = target(Calendar.getInstance().apply { add(Calendar.MONTH, months) })

        /** Today moved by the given number of years (negative goes back). */
        @JvmStatic
        fun yearOnFuture(years: Int) = target(Calendar.getInstance().apply { add(Calendar.YEAR, years) })
    }
}

// Stand-in for the unserved CalendarView library (com.haibin.calendarview): one day of the calendar
// (month 1 to 12), with the mark text and colour the calendar shows under it. toString() gives the
// yyyyMMdd key that CalendarView.setSchemeDate's map uses.
package com.haibin.calendarview

class Calendar {
    var year = 0
    var month = 0
    var day = 0
    var scheme: String? = null
    var schemeColor = 0

    private val schemes = mutableListOf<Scheme>()

    /** An extra mark for the day, drawn as one more dot. */
    class Scheme

    fun addScheme(scheme: Scheme) {
        schemes += scheme
    }

    internal val schemeCount get() = schemes.size

    override fun toString() = key(year, month, day)

    internal companion object {
        fun key(year: Int, month: Int, day: Int) = String.format("%04d%02d%02d", year, month, day)

        fun of(year: Int, month: Int, day: Int) = Calendar().also {
            it.year = year
            it.month = month
            it.day = day
        }
    }
}

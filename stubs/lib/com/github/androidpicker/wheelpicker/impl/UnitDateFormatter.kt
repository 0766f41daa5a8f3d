// Stand-in for the unserved AndroidPicker library (com.github.androidpicker): shows date wheel items
// with Chinese units, e.g. 2024年, 3月, 7日.
package com.github.androidpicker.wheelpicker.impl

class UnitDateFormatter {
    fun formatYear(year: Int) = "${year}年"
    fun formatMonth(month: Int) = "${month}月"
    fun formatDay(day: Int) = "${day}日"
}

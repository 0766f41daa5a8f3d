// Stand-in for the unserved AndroidPicker library (com.github.androidpicker): shows time wheel items
// with Chinese units, e.g. 9点, 5分, 30秒.
package com.github.androidpicker.wheelpicker.impl

class UnitTimeFormatter {
    fun formatHour(hour: Int) = "${hour}点"
    fun formatMinute(minute: Int) = "${minute}分"
    fun formatSecond(second: Int) = "${second}秒"
}

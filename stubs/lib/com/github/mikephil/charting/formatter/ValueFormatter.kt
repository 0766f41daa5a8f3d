// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): turns values into
// the texts drawn for axis labels, points and bars. By default it shows up to two decimals.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.data.BarEntry
import java.text.DecimalFormat

open class ValueFormatter {
    private val decimals = DecimalFormat("0.##")

    open fun getFormattedValue(value: Float): String = decimals.format(value)

    open fun getBarLabel(barEntry: BarEntry?): String = getFormattedValue(barEntry?.y ?: 0f)
}

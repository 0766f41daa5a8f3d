// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): the data sets a
// chart shows, with the bounds of their entries.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.formatter.ValueFormatter

abstract class ChartData<T : DataSet<*>>(val dataSets: List<T>) {
    internal var xMin = 0f
    internal var xMax = 0f
    internal var yMin = 0f
    internal var yMax = 0f

    val entryCount get() = dataSets.sumOf { it.entryCount }

    init {
        notifyDataChanged()
    }

    /** Recomputes the bounds after the entries changed. */
    fun notifyDataChanged() {
        val all = dataSets.flatMap { it.entries }
        xMin = all.minOfOrNull { it.x } ?: 0f
        xMax = all.maxOfOrNull { it.x } ?: 0f
        yMin = all.minOfOrNull { it.y } ?: 0f
        yMax = all.maxOfOrNull { it.y } ?: 0f
    }

    fun setValueFormatter(formatter: ValueFormatter) {
        dataSets.forEach { it.valueFormatter = formatter }
    }
}

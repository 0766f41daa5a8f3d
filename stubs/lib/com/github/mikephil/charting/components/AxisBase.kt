// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): an axis's line,
// grid lines, labels and bounds.
package com.github.mikephil.charting.components

import android.graphics.Color
import android.graphics.DashPathEffect
import com.github.mikephil.charting.formatter.ValueFormatter

abstract class AxisBase : ComponentBase() {
    var axisLineColor = Color.GRAY
    var gridColor = Color.LTGRAY
    var valueFormatter = ValueFormatter()

    /** How many labels (and grid lines) the axis shows. */
    var labelCount = 6

    /** The lowest value shown; NaN lets the data decide. */
    var axisMinimum = Float.NaN

    internal var drawGridLines = true
    internal var gridDash: DashPathEffect? = null

    fun setDrawGridLines(enabled: Boolean) {
        drawGridLines = enabled
    }

    fun setGridDashedLine(effect: DashPathEffect?) {
        gridDash = effect
    }
}

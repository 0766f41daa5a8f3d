// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): a value axis,
// with evenly spaced labels and grid lines, its labels outside the data area or inside it.
package com.github.mikephil.charting.components

class YAxis : AxisBase() {
    enum class YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    internal var labelPosition = YAxisLabelPosition.OUTSIDE_CHART

    fun setPosition(position: YAxisLabelPosition) {
        labelPosition = position
    }
}

// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): the x axis, with
// one label per whole x value, below the data or just inside its bottom edge.
package com.github.mikephil.charting.components

class XAxis : AxisBase() {
    enum class XAxisPosition { BOTTOM, BOTTOM_INSIDE }

    var position = XAxisPosition.BOTTOM

    /** Labels then sit halfway to the next x value rather than on it. */
    internal var centerAxisLabels = false

    fun setCenterAxisLabels(enabled: Boolean) {
        centerAxisLabels = enabled
    }
}

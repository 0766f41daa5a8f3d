// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): entries drawn as a
// line (straight or smoothed), with a circle on each point and an optional fill below the line.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.drawable.Drawable

class LineDataSet(entries: List<Entry>?, label: String?) : DataSet<Entry>(entries, label) {
    enum class Mode { LINEAR, HORIZONTAL_BEZIER }

    var mode = Mode.LINEAR

    /** How far (0 to 1) the smoothed line's curves reach towards the neighbouring points. */
    var cubicIntensity = 0.2f

    /** In dp, like the two below. */
    var circleRadius = 4f
    var lineWidth = 1f
    var fillDrawable: Drawable? = null

    internal var drawCircles = true
    internal var circleColor = Color.parseColor("#8CEAFF")
    internal var circleHoleColor = Color.WHITE
    internal var drawFilled = false

    fun setDrawCircles(enabled: Boolean) {
        drawCircles = enabled
    }

    fun setCircleColor(color: Int) {
        circleColor = color
    }

    fun setCircleHoleColor(color: Int) {
        circleHoleColor = color
    }

    fun setDrawFilled(enabled: Boolean) {
        drawFilled = enabled
    }

    /** The stand-in draws no highlight lines, so these two have nothing to switch. */
    fun setDrawVerticalHighlightIndicator(enabled: Boolean) = Unit

    fun setDrawHorizontalHighlightIndicator(enabled: Boolean) = Unit
}

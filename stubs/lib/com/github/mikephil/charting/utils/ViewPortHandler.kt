// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): the chart's
// drawing area and the window of values it shows, mapping values to pixels for the renderers.
package com.github.mikephil.charting.utils

import android.graphics.PointF
import android.graphics.RectF

class ViewPortHandler {
    /** The area inside the axis labels where the data is drawn. */
    val contentRect = RectF()

    internal var xLow = 0f
    internal var xHigh = 1f
    internal var yLow = 0f
    internal var yHigh = 1f

    /** Horizontal bar charts run x down the side and y along the bottom. */
    internal var horizontal = false

    /** The pixel where the value (x, y) is drawn. */
    internal fun point(x: Float, y: Float): PointF {
        val fx = (x - xLow) / span(xHigh - xLow)
        val fy = (y - yLow) / span(yHigh - yLow)
        return if (horizontal) {
            PointF(contentRect.left + fy * contentRect.width(), contentRect.top + fx * contentRect.height())
        } else {
            PointF(contentRect.left + fx * contentRect.width(), contentRect.bottom - fy * contentRect.height())
        }
    }

    private fun span(range: Float) = if (range == 0f) 1f else range
}

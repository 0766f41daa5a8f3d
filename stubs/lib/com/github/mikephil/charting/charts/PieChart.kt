// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): a chart that draws
// its entries as the slices of a ring (or of a full pie when the hole radius is 0).
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.renderer.PieChartRenderer
import kotlin.math.min

class PieChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Chart<PieData>(context, attrs, defStyleAttr) {

    /** The hole's radius in percent of the pie's radius. */
    var holeRadius = 50f

    /** The stand-in has no rotation gesture, so this has nothing to switch. */
    var isRotationEnabled = true

    internal var transparentCircleRadius = 55f
    internal var drawEntryLabels = true
    internal var drawRoundedSlices = false

    init {
        renderer = PieChartRenderer(this, animator, viewPortHandler)
    }

    /** A see-through ring from the hole out to this radius, in percent of the pie's radius. */
    fun setTransparentCircleRadius(percent: Float) {
        transparentCircleRadius = percent
    }

    fun setDrawEntryLabels(enabled: Boolean) {
        drawEntryLabels = enabled
    }

    /** Rounds the ends of each slice of the ring. */
    fun setDrawRoundedSlices(enabled: Boolean) {
        drawRoundedSlices = enabled
    }

    override fun legendItems(): List<Pair<Int, String?>> {
        if (!hasData) return emptyList()
        val set = data.dataSets.firstOrNull() ?: return emptyList()
        return set.entries.mapIndexed { i, e -> set.colorAt(i) to e.label }
    }

    override fun calculateOffsets() {
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val right = (width - paddingRight).toFloat()
        val bottom = height - paddingBottom - legendHeight()
        val side = min(right - left, bottom - top).coerceAtLeast(0f)
        val cx = (left + right) / 2
        val cy = (top + bottom) / 2
        viewPortHandler.contentRect.set(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2)
    }
}

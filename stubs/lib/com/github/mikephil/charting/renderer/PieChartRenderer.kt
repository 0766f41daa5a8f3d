// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): draws each pie
// entry as a slice sized by its share of the total, in the data set's colours taken in turn, as a
// ring around the hole, then each slice's value text and label.
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.utils.ViewPortHandler
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

open class PieChartRenderer(
    protected val chart: PieChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : DataRenderer(animator, viewPortHandler) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun drawData(c: Canvas) {
        val set = chart.data.dataSets.firstOrNull() ?: return
        val total = set.entries.sumOf { abs(it.y).toDouble() }.toFloat()
        if (total <= 0f) return
        val area = viewPortHandler.contentRect
        val radius = area.width() / 2
        val hole = radius * chart.holeRadius / 100
        val ring = RectF(area)
        // The hole stays unpainted and no centre text is drawn, whereas MPAndroidChart fills the
        // hole with the hole colour and draws any centre text.
        if (hole > 0f) ring.inset((radius - hole) / 2, (radius - hole) / 2)
        paint.style = if (hole > 0f) Paint.Style.STROKE else Paint.Style.FILL
        paint.strokeWidth = radius - hole
        paint.strokeCap = if (chart.drawRoundedSlices) Paint.Cap.ROUND else Paint.Cap.BUTT
        // Slices always start at 270 degrees here, whereas MPAndroidChart starts them at the
        // chart's rotation angle, which is 270 only by default.
        var angle = START_ANGLE
        set.entries.forEachIndexed { i, e ->
            val sweep = 360f * abs(e.y) / total
            paint.color = set.colorAt(i)
            c.drawArc(ring, angle, sweep, hole <= 0f, paint)
            angle += sweep
        }
        val seeThrough = radius * chart.transparentCircleRadius / 100 - hole
        if (hole > 0f && seeThrough > 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeCap = Paint.Cap.BUTT
            paint.strokeWidth = seeThrough
            paint.color = Color.argb(100, 255, 255, 255)
            c.drawCircle(area.centerX(), area.centerY(), hole + seeThrough / 2, paint)
        }
    }

    override fun drawValues(c: Canvas) {
        val set = chart.data.dataSets.firstOrNull() ?: return
        val total = set.entries.sumOf { abs(it.y).toDouble() }.toFloat()
        if (total <= 0f) return
        val area = viewPortHandler.contentRect
        val radius = area.width() / 2
        val middle = (radius + radius * chart.holeRadius / 100) / 2
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = chart.dp(set.valueTextSize)
        var angle = START_ANGLE
        for (e in set.entries) {
            val sweep = 360f * abs(e.y) / total
            val rad = Math.toRadians((angle + sweep / 2).toDouble())
            val x = area.centerX() + middle * cos(rad).toFloat()
            val y = area.centerY() + middle * sin(rad).toFloat()
            val value = if (set.drawValues) set.valueFormatter.getFormattedValue(e.y) else ""
            paint.color = set.valueTextColor
            if (value.isNotEmpty()) c.drawText(value, x, y, paint)
            val label = e.label
            if (chart.drawEntryLabels && !label.isNullOrEmpty()) {
                paint.color = Color.WHITE
                c.drawText(label, x, y + if (value.isEmpty()) 0f else paint.textSize * 1.2f, paint)
            }
            angle += sweep
        }
    }

    private companion object {
        /** Slices start at the top and run clockwise. */
        const val START_ANGLE = 270f
    }
}

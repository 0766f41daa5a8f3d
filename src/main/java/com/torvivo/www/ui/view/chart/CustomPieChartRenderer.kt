package com.torvivo.www.ui.view.chart

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.renderer.PieChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler
import kotlin.math.abs

/**
 * Draws a pie chart as a thin ring on a light track: each slice is an arc with rounded ends, kept
 * inside its own share of the ring with a small gap to the next one, so the rounded ends never
 * run into each other as the library's rounded slices do. An empty or all-zero data set shows the
 * track alone.
 */
class CustomPieChartRenderer(
    chart: PieChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : PieChartRenderer(chart, animator, viewPortHandler) {

    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val ring = RectF()

    override fun drawData(c: Canvas) {
        val area = viewPortHandler.contentRect
        val radius = minOf(area.width(), area.height()) / 2
        if (radius <= 0f) return
        val hole = radius * chart.holeRadius / 100
        // A full pie (no hole) is drawn as a ring a quarter of the radius wide.
        val thickness = if (hole > 0f) radius - hole else radius / 4
        ring.set(area.centerX() - radius, area.centerY() - radius, area.centerX() + radius, area.centerY() + radius)
        ring.inset(thickness / 2, thickness / 2)
        ringPaint.strokeWidth = thickness

        ringPaint.strokeCap = Paint.Cap.BUTT
        ringPaint.color = TRACK_COLOR
        c.drawArc(ring, 0f, 360f, false, ringPaint)

        val set = chart.data.dataSets.firstOrNull() ?: return
        val values = set.entries.map { abs(it.y) }
        val total = values.sum()
        if (total <= 0f) return
        val shown = values.count { it > 0f }
        // The cap of a round stroke reaches half its width past each end of the arc.
        val capAngle = Math.toDegrees((thickness / 2 / (ring.width() / 2)).toDouble()).toFloat()
        val rounded = chart.drawRoundedSlices
        ringPaint.strokeCap = if (rounded) Paint.Cap.ROUND else Paint.Cap.BUTT
        val gap = if (shown > 1) GAP_DEGREES else 0f

        var angle = START_ANGLE
        values.forEachIndexed { i, value ->
            if (value <= 0f) return@forEachIndexed
            val sweep = 360f * value / total
            ringPaint.color = set.colorAt(i)
            if (shown == 1) {
                c.drawArc(ring, 0f, 360f, false, ringPaint)
            } else {
                val inner = if (rounded) capAngle else 0f
                var start = angle + gap / 2 + inner
                var length = sweep - gap - 2 * inner
                if (length <= 0f) {
                    // Too small a share for its rounded ends: a dot at its middle.
                    start = angle + sweep / 2
                    length = 0.1f
                }
                c.drawArc(ring, start, length, false, ringPaint)
            }
            angle += sweep
        }
    }

    private companion object {
        /** Slices start at the top and run clockwise, as the library's do. */
        const val START_ANGLE = 270f
        const val GAP_DEGREES = 2f
        val TRACK_COLOR = Color.parseColor("#F0F1F5")
    }
}

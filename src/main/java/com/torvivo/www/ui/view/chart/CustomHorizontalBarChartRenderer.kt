package com.torvivo.www.ui.view.chart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler
import kotlin.math.max
import kotlin.math.min

/**
 * Draws the bars of a horizontal bar chart as rounded bars: each bar runs from the axis to its
 * value with both ends rounded to half its thickness. The value labels stay as the library draws
 * them, to the right of each bar.
 */
class CustomHorizontalBarChartRenderer(
    chart: BarChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : HorizontalBarChartRenderer(chart, animator, viewPortHandler) {

    private val bar = RectF()

    override fun drawData(c: Canvas) {
        val data = chart.data
        val half = data.barWidth / 2
        val base = 0f.coerceIn(viewPortHandler.yLow, viewPortHandler.yHigh)
        paint.style = Paint.Style.FILL
        for (set in data.dataSets) {
            set.entries.forEachIndexed { i, e ->
                val a = viewPortHandler.point(e.x - half, base)
                val b = viewPortHandler.point(e.x + half, e.y)
                bar.set(min(a.x, b.x), min(a.y, b.y), max(a.x, b.x), max(a.y, b.y))
                if (bar.width() <= 0f || bar.height() <= 0f) return@forEachIndexed
                val radius = min(bar.width(), bar.height()) / 2
                paint.color = set.colorAt(i)
                c.drawRoundRect(bar, radius, radius, paint)
            }
        }
    }
}

// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): draws each bar
// entry as a solid rectangle from zero to its value, in its data set's colours taken in turn, and
// the bars' labels above them.
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.utils.ViewPortHandler
import kotlin.math.max
import kotlin.math.min

open class BarChartRenderer(
    protected val chart: BarChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : DataRenderer(animator, viewPortHandler) {

    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun drawData(c: Canvas) {
        val data = chart.data
        val half = data.barWidth / 2
        val base = 0f.coerceIn(viewPortHandler.yLow, viewPortHandler.yHigh)
        paint.style = Paint.Style.FILL
        for (set in data.dataSets) {
            set.entries.forEachIndexed { i, e ->
                val a = viewPortHandler.point(e.x - half, base)
                val b = viewPortHandler.point(e.x + half, e.y)
                paint.color = set.colorAt(i)
                c.drawRect(min(a.x, b.x), min(a.y, b.y), max(a.x, b.x), max(a.y, b.y), paint)
            }
        }
    }

    override fun drawValues(c: Canvas) {
        for (set in chart.data.dataSets) {
            if (!set.drawValues) continue
            paint.textSize = chart.dp(set.valueTextSize)
            paint.color = set.valueTextColor
            for (e in set.entries) {
                drawValue(c, set.valueFormatter.getBarLabel(e), viewPortHandler.point(e.x, e.y))
            }
        }
    }

    /** Draws a bar's label next to its end. */
    protected open fun drawValue(c: Canvas, text: String, end: PointF) {
        paint.textAlign = Paint.Align.CENTER
        c.drawText(text, end.x, end.y - chart.dp(4f), paint)
    }
}

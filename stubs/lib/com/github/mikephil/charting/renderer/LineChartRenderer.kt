// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): draws each line
// data set as a straight or smoothed line, its fill, a circle on each entry and the entries' values.
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import androidx.core.graphics.ColorUtils
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Draws each line data set as a straight or smoothed path with optional fill, a circle per entry
 * and value texts.
 */
open class LineChartRenderer(
    protected val chart: LineChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : DataRenderer(animator, viewPortHandler) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The animator goes unused, so nothing animates, unlike MPAndroidChart, which scales drawing
     * by the animation phase.
     */
    override fun drawData(c: Canvas) {
        for (set in chart.data.dataSets) {
            val points = set.entries.map { viewPortHandler.point(it.x, it.y) }
            if (points.isEmpty()) continue
            val line = linePath(set, points)
            if (set.drawFilled) drawFill(c, set, line, points)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = chart.dp(set.lineWidth)
            paint.color = set.colors.first()
            c.drawPath(line, paint)
            if (!set.drawCircles) continue
            paint.style = Paint.Style.FILL
            val radius = chart.dp(set.circleRadius)
            for (p in points) {
                paint.color = set.circleColor
                c.drawCircle(p.x, p.y, radius, paint)
                paint.color = set.circleHoleColor
                c.drawCircle(p.x, p.y, radius / 2, paint)
            }
        }
    }

    override fun drawValues(c: Canvas) {
        for (set in chart.data.dataSets) {
            if (!set.drawValues) continue
            paint.style = Paint.Style.FILL
            paint.textAlign = Paint.Align.CENTER
            paint.textSize = chart.dp(set.valueTextSize)
            paint.color = set.valueTextColor
            val lift = chart.dp(set.circleRadius) + chart.dp(4f)
            for (e in set.entries) {
                val p = viewPortHandler.point(e.x, e.y)
                if (!viewPortHandler.contentRect.contains(p.x, viewPortHandler.contentRect.centerY())) continue
                c.drawText(set.valueFormatter.getFormattedValue(e.y), p.x, p.y - lift, paint)
            }
        }
    }

    private fun linePath(set: LineDataSet, points: List<PointF>) = Path().apply {
        moveTo(points[0].x, points[0].y)
        for (i in 1 until points.size) {
            val from = points[i - 1]
            val to = points[i]
            if (set.mode == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                val reach = (to.x - from.x) * set.cubicIntensity * 2
                cubicTo(from.x + reach, from.y, to.x - reach, to.y, to.x, to.y)
            } else {
                lineTo(to.x, to.y)
            }
        }
    }

    /** Fills between the line and the bottom with the fill drawable, or a faint line colour. */
    private fun drawFill(c: Canvas, set: LineDataSet, line: Path, points: List<PointF>) {
        val area = viewPortHandler.contentRect
        val fill = Path(line).apply {
            // Fill ends at the content bottom; MPAndroidChart's default fill formatter ends it at
            // zero or the axis limit.
            lineTo(points.last().x, area.bottom)
            lineTo(points.first().x, area.bottom)
            close()
        }
        c.save()
        c.clipPath(fill)
        val drawable = set.fillDrawable
        if (drawable != null) {
            drawable.setBounds(area.left.toInt(), area.top.toInt(), area.right.toInt(), area.bottom.toInt())
            drawable.draw(c)
        } else {
            c.drawColor(ColorUtils.setAlphaComponent(set.colors.first(), 0x55))
        }
        c.restore()
    }
}

// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): the base of charts
// with x and y axes. It draws the grid lines, axis lines and labels, and shows a window of x values
// that a horizontal drag (vertical for horizontal bars) moves when not all of them fit.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.ChartData
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Works out the visible x window and one y range, reserves room for labels, draws grid lines, axis
 * lines and labels behind the data, and pans the x window by dragging. Unlike MPAndroidChart, it
 * has no pinch or double-tap zoom, no fling after a drag and no highlight on tap.
 */
abstract class BarLineChartBase<T : ChartData<*>> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Chart<T>(context, attrs, defStyleAttr) {

    val axisLeft = YAxis()
    val axisRight = YAxis()

    /** The stand-in has no zoom gestures, so this and the two setters below have nothing to switch. */
    var isDoubleTapToZoomEnabled = true

    private var visibleXRange = Float.MAX_VALUE
    private var lowestVisibleX = Float.NaN
    private var dragStart = 0f
    private var dragStartLowest = 0f
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    fun setScaleEnabled(enabled: Boolean) = Unit

    fun setPinchZoom(enabled: Boolean) = Unit

    /** Works the drawing area out again from the labels' sizes. */
    fun resetViewPortOffsets() {
        calculateOffsets()
        invalidate()
    }

    /** Shows every x value again. */
    fun fitScreen() {
        visibleXRange = Float.MAX_VALUE
        lowestVisibleX = Float.NaN
        invalidate()
    }

    /** Shows at most this many x units at once; the rest are reached by dragging. */
    fun setVisibleXRangeMaximum(range: Float) {
        visibleXRange = range
        invalidate()
    }

    /** Moves the window so that it starts at x (or as near as the data allows). */
    fun moveViewToX(x: Float) {
        lowestVisibleX = x
        invalidate()
    }

    /** The x values the data spans, widened where entries take room (bars). */
    protected open fun xBounds(): Pair<Float, Float> = data.xMin to data.xMax

    override fun calculateOffsets() {
        val vph = viewPortHandler
        if (!hasData) return
        val (low, high) = xBounds()
        val range = min(visibleXRange, high - low)
        val start = if (lowestVisibleX.isNaN()) low else lowestVisibleX
        vph.xLow = start.coerceIn(low, max(low, high - range))
        vph.xHigh = vph.xLow + range
        // Both y axes share one range here: the lower of their set minimums, or else the data's
        // minimum capped at 0. In MPAndroidChart each axis has its own range from the data sets
        // bound to it.
        val minimum = listOf(axisLeft, axisRight).filter { it.isEnabled && !it.axisMinimum.isNaN() }.minOfOrNull { it.axisMinimum }
        vph.yLow = minimum ?: min(0f, data.yMin)
        val top = max(data.yMax, vph.yLow)
        vph.yHigh = if (top > vph.yLow) top + (top - vph.yLow) * 0.1f else vph.yLow + 1f

        val textHeight = { axis: AxisBase -> if (axis.isEnabled) dp(axis.textSize) * 1.5f + dp(axis.yOffset) else 0f }
        val outside = { axis: YAxis -> axis.isEnabled && axis.labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART }
        val xLabelsOutside = xAxis.isEnabled && xAxis.position == XAxis.XAxisPosition.BOTTOM
        val edge = dp(8f)
        var left = paddingLeft + edge
        var topEdge = paddingTop + edge
        var right = width - paddingRight - edge
        var bottom = height - paddingBottom - edge - legendHeight()
        if (vph.horizontal) {
            if (xLabelsOutside) left += widestLabel(xAxis, xLabelValues()) + edge
            if (axisLeft.isEnabled) topEdge += textHeight(axisLeft)
            if (axisRight.isEnabled) bottom -= textHeight(axisRight)
        } else {
            if (outside(axisLeft)) left += widestLabel(axisLeft, yLabelValues(axisLeft)) + edge
            if (outside(axisRight)) right -= widestLabel(axisRight, yLabelValues(axisRight)) + edge
            if (xLabelsOutside) bottom -= textHeight(xAxis)
        }
        vph.contentRect.set(left, topEdge, max(left, right), max(topEdge, bottom))
    }

    override fun drawBehindData(canvas: Canvas) {
        val vph = viewPortHandler
        val rect = vph.contentRect
        for (axis in listOf(axisLeft, axisRight)) {
            if (!axis.isEnabled) continue
            val isLeft = axis === axisLeft
            prepare(axis)
            for (value in yLabelValues(axis)) {
                val a = vph.point(vph.xLow, value)
                val b = vph.point(vph.xHigh, value)
                if (axis.drawGridLines) drawGridLine(canvas, axis, a.x, a.y, b.x, b.y)
                val text = axis.valueFormatter.getFormattedValue(value)
                if (vph.horizontal) {
                    labelPaint.textAlign = Paint.Align.CENTER
                    val y = if (isLeft) rect.top - dp(axis.yOffset) else rect.bottom + dp(axis.yOffset) + dp(axis.textSize)
                    canvas.drawText(text, a.x, y, labelPaint)
                } else {
                    val inside = axis.labelPosition == YAxis.YAxisLabelPosition.INSIDE_CHART
                    labelPaint.textAlign = if (isLeft == inside) Paint.Align.LEFT else Paint.Align.RIGHT
                    val x = if (isLeft == inside) {
                        if (isLeft) rect.left + dp(4f) else rect.right + dp(4f)
                    } else {
                        if (isLeft) rect.left - dp(4f) else rect.right - dp(4f)
                    }
                    canvas.drawText(text, x, a.y - dp(axis.yOffset) + dp(axis.textSize) / 2, labelPaint)
                }
            }
            if (vph.horizontal) {
                val y = if (isLeft) rect.top else rect.bottom
                drawAxisLine(canvas, axis, rect.left, y, rect.right, y)
            } else {
                val x = if (isLeft) rect.left else rect.right
                drawAxisLine(canvas, axis, x, rect.top, x, rect.bottom)
            }
        }
        if (!xAxis.isEnabled) return
        prepare(xAxis)
        val inside = xAxis.position == XAxis.XAxisPosition.BOTTOM_INSIDE
        for (value in xLabelValues()) {
            // The label and its grid line both move by half an x unit, whatever the label step.
            // MPAndroidChart moves centered labels by half the label interval and keeps grid lines
            // at the uncentered values.
            val at = value + if (xAxis.centerAxisLabels) 0.5f else 0f
            val a = vph.point(at, vph.yLow)
            val b = vph.point(at, vph.yHigh)
            if (xAxis.drawGridLines) drawGridLine(canvas, xAxis, a.x, a.y, b.x, b.y)
            val text = xAxis.valueFormatter.getFormattedValue(value)
            if (vph.horizontal) {
                labelPaint.textAlign = if (inside) Paint.Align.LEFT else Paint.Align.RIGHT
                val x = if (inside) rect.left + dp(4f) else rect.left - dp(4f)
                canvas.drawText(text, x, a.y + dp(xAxis.textSize) / 2, labelPaint)
            } else {
                labelPaint.textAlign = Paint.Align.CENTER
                val y = if (inside) rect.bottom - dp(xAxis.yOffset) else rect.bottom + dp(xAxis.yOffset) + dp(xAxis.textSize)
                canvas.drawText(text, a.x, y, labelPaint)
            }
        }
        if (vph.horizontal) drawAxisLine(canvas, xAxis, rect.left, rect.top, rect.left, rect.bottom)
        else drawAxisLine(canvas, xAxis, rect.left, rect.bottom, rect.right, rect.bottom)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val vph = viewPortHandler
        if (!hasData) return super.onTouchEvent(event)
        val (low, high) = xBounds()
        if (vph.xHigh - vph.xLow >= high - low) return super.onTouchEvent(event)
        val position = if (vph.horizontal) event.y else event.x
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragStart = position
                dragStartLowest = vph.xLow
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val length = if (vph.horizontal) vph.contentRect.height() else vph.contentRect.width()
                val moved = (position - dragStart) / length * (vph.xHigh - vph.xLow)
                lowestVisibleX = if (vph.horizontal) dragStartLowest + moved else dragStartLowest - moved
                invalidate()
            }
        }
        return true
    }

    /** The whole x values in the window, thinned out to about the axis's label count. */
    private fun xLabelValues(): List<Float> {
        val vph = viewPortHandler
        val first = ceil(vph.xLow).toInt()
        val last = floor(vph.xHigh).toInt()
        if (last < first) return emptyList()
        val step = max(1, ceil((last - first + 1) / xAxis.labelCount.coerceAtLeast(1).toFloat()).toInt())
        return (first..last step step).map { it.toFloat() }
    }

    private fun yLabelValues(axis: YAxis): List<Float> {
        val vph = viewPortHandler
        val count = axis.labelCount.coerceAtLeast(2)
        // The labels split the y range evenly, so yLow 0, yHigh 110 and six labels give 0, 22, 44,
        // 66, 88, 110. MPAndroidChart instead rounds the interval to a significant step.
        return (0 until count).map { vph.yLow + it * (vph.yHigh - vph.yLow) / (count - 1) }
    }

    private fun widestLabel(axis: AxisBase, values: List<Float>): Float {
        labelPaint.textSize = dp(axis.textSize)
        return values.maxOfOrNull { labelPaint.measureText(axis.valueFormatter.getFormattedValue(it)) } ?: 0f
    }

    private fun prepare(axis: AxisBase) {
        labelPaint.textSize = dp(axis.textSize)
        labelPaint.color = axis.textColor
    }

    private fun drawGridLine(canvas: Canvas, axis: AxisBase, x1: Float, y1: Float, x2: Float, y2: Float) {
        linePaint.color = axis.gridColor
        linePaint.strokeWidth = dp(1f)
        linePaint.pathEffect = axis.gridDash
        canvas.drawLine(x1, y1, x2, y2, linePaint)
    }

    private fun drawAxisLine(canvas: Canvas, axis: AxisBase, x1: Float, y1: Float, x2: Float, y2: Float) {
        if (Color.alpha(axis.axisLineColor) == 0) return
        linePaint.color = axis.axisLineColor
        linePaint.strokeWidth = dp(1f)
        linePaint.pathEffect = null
        canvas.drawLine(x1, y1, x2, y2, linePaint)
    }
}

// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): the base of every
// chart view. It keeps the data it is given and, when drawn, lets its renderer draw the entries and
// their values, then draws the legend along the bottom.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.renderer.DataRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

abstract class Chart<T : ChartData<*>> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var chartData: T? = null
    private val legendPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** The data shown; read it only after data has been set. */
    @Suppress("UNCHECKED_CAST")
    var data: T
        get() = chartData as T
        @JvmName("assignData") set(value) = setData(value)

    val xAxis = XAxis()
    val legend = Legend()
    var description = Description()
    val animator = ChartAnimator()
    val viewPortHandler = ViewPortHandler()

    /** Draws the entries; each chart starts with its own. */
    var renderer: DataRenderer? = null

    fun setData(data: T?) {
        chartData = data
        notifyDataSetChanged()
        invalidate()
    }

    /** Takes in changed entries: recomputes the data's bounds and the drawing area. */
    fun notifyDataSetChanged() {
        chartData?.notifyDataChanged()
        calculateOffsets()
    }

    /** Removes the data; the chart then draws nothing. */
    fun clear() {
        chartData = null
        invalidate()
    }

    fun setHardwareAccelerationEnabled(enabled: Boolean) {
        setLayerType(if (enabled) LAYER_TYPE_HARDWARE else LAYER_TYPE_SOFTWARE, null)
    }

    /** The stand-in highlights nothing on tap, so there is nothing to switch. */
    fun setHighlightPerTapEnabled(enabled: Boolean) = Unit

    internal fun dp(value: Float) = value * resources.displayMetrics.density

    internal val hasData get() = chartData != null

    /** Sets viewPortHandler's drawing area and value window for the current size and data. */
    protected abstract fun calculateOffsets()

    /** Draws what lies behind the entries, such as grid lines and axis labels. */
    protected open fun drawBehindData(canvas: Canvas) = Unit

    /** Colour and label of each legend item. */
    protected open fun legendItems(): List<Pair<Int, String?>> =
        chartData?.dataSets?.map { it.colors.first() to it.label } ?: emptyList()

    protected fun legendHeight() =
        if (legend.isEnabled && legendItems().any { !it.second.isNullOrEmpty() }) dp(legend.textSize) * 2 else 0f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        calculateOffsets()
    }

    override fun onDraw(canvas: Canvas) {
        if (chartData == null) return
        calculateOffsets()
        drawBehindData(canvas)
        renderer?.let {
            canvas.save()
            canvas.clipRect(viewPortHandler.contentRect)
            it.drawData(canvas)
            canvas.restore()
            it.drawValues(canvas)
        }
        if (legendHeight() > 0f) drawLegend(canvas)
    }

    private fun drawLegend(canvas: Canvas) {
        val size = dp(legend.textSize)
        legendPaint.textSize = size
        var x = paddingLeft + dp(4f)
        val baseline = height - paddingBottom - size / 2
        for ((color, label) in legendItems()) {
            if (label.isNullOrEmpty()) continue
            legendPaint.color = color
            canvas.drawRect(x, baseline - size * 0.8f, x + size * 0.8f, baseline, legendPaint)
            x += size * 1.2f
            legendPaint.color = legend.textColor
            canvas.drawText(label, x, baseline, legendPaint)
            x += legendPaint.measureText(label) + size
        }
    }
}

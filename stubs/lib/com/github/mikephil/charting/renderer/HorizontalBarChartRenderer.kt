// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): draws the bars of
// a horizontal bar chart, with each label to the right of its bar.
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.utils.ViewPortHandler

open class HorizontalBarChartRenderer(
    chart: BarChart,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : BarChartRenderer(chart, animator, viewPortHandler) {

    override fun drawValue(c: Canvas, text: String, end: PointF) {
        paint.textAlign = Paint.Align.LEFT
        c.drawText(text, end.x + chart.dp(4f), end.y + paint.textSize / 3, paint)
    }
}

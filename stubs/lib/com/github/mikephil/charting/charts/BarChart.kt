// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): a chart that draws
// each entry as a bar rising from zero.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.renderer.BarChartRenderer

open class BarChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BarLineChartBase<BarData>(context, attrs, defStyleAttr) {

    init {
        renderer = BarChartRenderer(this, animator, viewPortHandler)
    }

    override fun xBounds() = (data.xMin - data.barWidth / 2) to (data.xMax + data.barWidth / 2)
}

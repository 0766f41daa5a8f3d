// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): a chart that draws
// each data set as a line through its entries.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.renderer.LineChartRenderer

class LineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BarLineChartBase<LineData>(context, attrs, defStyleAttr) {

    init {
        renderer = LineChartRenderer(this, animator, viewPortHandler)
    }
}

// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): a bar chart lying
// on its side: x values run down the left edge and bars grow to the right.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer

class HorizontalBarChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BarChart(context, attrs, defStyleAttr) {

    init {
        viewPortHandler.horizontal = true
        renderer = HorizontalBarChartRenderer(this, animator, viewPortHandler)
    }
}

// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): what draws a
// chart's entries and their value texts into the area the view port handler gives.
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.utils.ViewPortHandler

abstract class DataRenderer(
    protected val animator: ChartAnimator,
    protected val viewPortHandler: ViewPortHandler
) {
    abstract fun drawData(c: Canvas)

    open fun drawValues(c: Canvas) = Unit
}

// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): the legend, drawn
// along the chart's bottom as a colour square and label per data set (per slice for a pie).
package com.github.mikephil.charting.components

class Legend : ComponentBase()

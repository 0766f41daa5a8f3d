// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): the data of a line
// chart.
package com.github.mikephil.charting.data

class LineData(dataSets: List<LineDataSet>) : ChartData<LineDataSet>(dataSets)

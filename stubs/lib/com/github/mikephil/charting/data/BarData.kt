// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): the data of a bar
// chart, with the bars' width in x units.
package com.github.mikephil.charting.data

class BarData(dataSets: List<BarDataSet>) : ChartData<BarDataSet>(dataSets) {
    var barWidth = 0.85f
}

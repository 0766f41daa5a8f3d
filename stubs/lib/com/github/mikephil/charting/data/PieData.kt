// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): the one data set
// of a pie chart.
package com.github.mikephil.charting.data

class PieData(dataSet: PieDataSet) : ChartData<PieDataSet>(listOf(dataSet))

// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): entries drawn as
// bars.
package com.github.mikephil.charting.data

class BarDataSet(entries: List<BarEntry>?, label: String?) : DataSet<BarEntry>(entries, label)

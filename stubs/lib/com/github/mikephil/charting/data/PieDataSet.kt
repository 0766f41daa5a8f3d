// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): entries drawn as
// the slices of a pie.
package com.github.mikephil.charting.data

class PieDataSet(entries: List<PieEntry>?, label: String?) : DataSet<PieEntry>(entries, label)

// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): one pie slice,
// sized by its value (kept as y) and named by its label.
package com.github.mikephil.charting.data

class PieEntry(value: Float, val label: String?) : Entry(0f, value)

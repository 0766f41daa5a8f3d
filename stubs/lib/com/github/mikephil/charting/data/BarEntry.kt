// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): one bar, at x with
// length y.
package com.github.mikephil.charting.data

class BarEntry(x: Float, y: Float) : Entry(x, y)

// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): one data point.
package com.github.mikephil.charting.data

open class Entry(var x: Float, var y: Float)

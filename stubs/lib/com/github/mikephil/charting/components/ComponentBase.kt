// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): what every chart
// part has: whether it is drawn, its text size (dp) and colour, and a vertical offset (dp).
package com.github.mikephil.charting.components

import android.graphics.Color

abstract class ComponentBase {
    var isEnabled = true
    var textSize = 10f
    var textColor = Color.BLACK
    var yOffset = 5f
}

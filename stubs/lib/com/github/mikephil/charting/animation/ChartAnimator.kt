// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): the animation
// state a chart hands its renderer. The stand-in does not animate, so charts are always drawn whole.
package com.github.mikephil.charting.animation

class ChartAnimator

// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): the chart's
// description. The app only switches it off, and the stand-in draws no description text.
package com.github.mikephil.charting.components

class Description : ComponentBase()

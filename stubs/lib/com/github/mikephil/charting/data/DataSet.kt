// Stand-in for the unserved MPAndroidChart library (com.github.mikephil.charting): a labelled list of
// entries with the colours (used in turn, one per entry) and value texts they are drawn with.
package com.github.mikephil.charting.data

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.formatter.ValueFormatter

abstract class DataSet<E : Entry>(entries: List<E>?, val label: String?) {
    val entries: List<E> = entries?.toList() ?: emptyList()

    var colors: List<Int> = listOf(Color.parseColor("#8CEAFF"))

    /** Value text size in dp. */
    var valueTextSize = 10f
    var valueTextColor = Color.BLACK
    var valueFormatter = ValueFormatter()

    internal var drawValues = true

    val entryCount get() = entries.size

    fun setColor(color: Int) {
        colors = listOf(color)
    }

    /** Takes colour resource ids and reads them through the context. */
    fun setColors(colorIds: IntArray, context: Context) {
        colors = colorIds.map { ContextCompat.getColor(context, it) }
    }

    fun setDrawValues(enabled: Boolean) {
        drawValues = enabled
    }

    internal fun colorAt(index: Int) = colors[index % colors.size]
}

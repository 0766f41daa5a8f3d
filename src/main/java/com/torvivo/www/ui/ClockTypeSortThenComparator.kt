package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import java.util.Comparator
import kotlin.comparisons.compareValues

class ClockTypeSortThenComparator<T>(private val thenBy: Comparator<T>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // clockTypeSort decides first, and a null value sorts first; thenBy only breaks its ties.
        val diff = compareValues(
            (o1 as ResConsumeListModel.RetData.Consume).clockTypeSort,
            (o2 as ResConsumeListModel.RetData.Consume).clockTypeSort
        )
        return if (diff == 0) {
            thenBy.compare(o1, o2)
        } else {
            diff
        }
    }
}

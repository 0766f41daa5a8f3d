package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import java.util.Comparator
import kotlin.comparisons.compareValues

class ClockTypeSortThenComparator<T>(private val thenBy: Comparator<T>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // thenBy decides first; clockTypeSort only breaks its ties, and a null value sorts first.
        val diff = thenBy.compare(o1, o2)
        return if (diff == 0) {
            compareValues(
                (o1 as ResConsumeListModel.RetData.Consume).clockTypeSort,
                (o2 as ResConsumeListModel.RetData.Consume).clockTypeSort
            )
        } else {
            diff
        }
    }
}

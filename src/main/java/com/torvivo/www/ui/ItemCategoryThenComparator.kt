/*
 * Despite the name, thenBy decides first and itemCategory only breaks its ties, with a null
 * category sorting first; any element that is not a Consume fails the cast.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import java.util.Comparator
import kotlin.comparisons.compareValues

class ItemCategoryThenComparator<T>(private val thenBy: Comparator<T>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val diff = thenBy.compare(o1, o2)
        return if (diff == 0) {
            compareValues(
                (o1 as ResConsumeListModel.RetData.Consume).itemCategory,
                (o2 as ResConsumeListModel.RetData.Consume).itemCategory
            )
        } else {
            diff
        }
    }
}

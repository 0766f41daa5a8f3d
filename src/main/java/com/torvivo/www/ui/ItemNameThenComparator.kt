/*
 * Orders by thenBy and falls back to itemName only when thenBy ties, with null names sorting
 * first; any element that is not a Consume fails the cast.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import java.util.Comparator
import kotlin.comparisons.compareValues

class ItemNameThenComparator<T>(private val thenBy: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val diff = thenBy.compare(a, b)
        return if (diff == 0) {
            compareValues(
                (a as ResConsumeListModel.RetData.Consume).itemName,
                (b as ResConsumeListModel.RetData.Consume).itemName
            )
        } else {
            diff
        }
    }
}

/*
 * Wraps a base comparator and is consulted only when base reports a tie. It then orders consumes
 * by itemCategory, ascending, and compareValues places null first.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel

import kotlin.comparisons.compareValues

internal class ThenByItemCategoryComparator(private val base: Comparator<ResConsumeListModel.RetData.Consume>) :
    Comparator<ResConsumeListModel.RetData.Consume> {
    override fun compare(o1: ResConsumeListModel.RetData.Consume, o2: ResConsumeListModel.RetData.Consume): Int {
        val result = base.compare(o1, o2)
        if (result != 0) return result
        return compareValues(o1.itemCategory, o2.itemCategory)
    }

}

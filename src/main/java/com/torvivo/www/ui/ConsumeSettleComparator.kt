/*
 * Base comparator that orders consume rows only by isSettle. The ThenBy comparators wrap it to
 * break ties.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel

import kotlin.comparisons.compareValues

internal class ConsumeSettleComparator : Comparator<ResConsumeListModel.RetData.Consume> {
    override fun compare(
        o1: ResConsumeListModel.RetData.Consume,
        o2: ResConsumeListModel.RetData.Consume
    ): Int {
        return compareValues(o1.isSettle, o2.isSettle)
    }
}

/*
 * Orders Consume items by isSettle alone, with null first via compareValues; any other element
 * type fails the cast.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import java.util.Comparator
import kotlin.comparisons.compareValues

class SettleComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as ResConsumeListModel.RetData.Consume).isSettle,
            (o2 as ResConsumeListModel.RetData.Consume).isSettle
        )
    }

}

/*
 * Orders payment rows ascending by their sort value; compareValues places null before any value.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ResPaymentTypeListModel

internal class BalanceOffsetSortComparator : Comparator<ResPaymentTypeListModel.RetData> {
    override fun compare(o1: ResPaymentTypeListModel.RetData, o2: ResPaymentTypeListModel.RetData): Int {
        return compareValues(o1.sort, o2.sort)
    }
}

/*
 * Same ascending sort-value order as PaymentTypeSortComparator, with null sort values first.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResPaymentTypeListModel.RetData

class PaymentTypeSortComparatorAlt : Comparator<RetData> {
    override fun compare(a: RetData, b: RetData): Int {
        return compareValues(a.sort, b.sort)
    }
}

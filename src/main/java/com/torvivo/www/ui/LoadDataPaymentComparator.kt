package com.torvivo.www.ui

import com.torvivo.www.net.model.ResPaymentTypeListModel.RetData

/**
 * Orders the payment methods of the card-opening, recharge and debt flows by their sort value, ascending; a null sort
 * comes first.
 */
class LoadDataPaymentComparator : Comparator<RetData> {
    override fun compare(a: RetData, b: RetData): Int = compareValues(a.sort, b.sort)
}

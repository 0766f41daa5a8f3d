package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ResPaymentTypeListModel

/**
 * Orders payment types by their configured sort, ascending (a missing sort first).
 */
class PaymentTypeComparator : Comparator<ResPaymentTypeListModel.RetData> {
    override fun compare(o1: ResPaymentTypeListModel.RetData, o2: ResPaymentTypeListModel.RetData): Int =
        compareValues(o1.sort, o2.sort)
}

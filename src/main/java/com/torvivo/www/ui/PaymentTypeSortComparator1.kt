/*
 * Orders payment-type entries by their sort field.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResPaymentTypeListModel

class PaymentTypeSortComparator1<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Every element must be a ResPaymentTypeListModel.RetData, or the cast throws
        // ClassCastException.
        val model1 = o1 as ResPaymentTypeListModel.RetData
        val model2 = o2 as ResPaymentTypeListModel.RetData
        // compareValues ranks a null sort before any non-null one.
        return compareValues(model1.sort, model2.sort)
    }
}

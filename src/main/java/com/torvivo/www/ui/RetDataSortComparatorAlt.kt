/*
 * Casts both items to RetData and compares their sort values in ascending order, with nulls first;
 * any other type throws on the cast.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResPaymentTypeListModel
import java.util.Comparator

/**
 * 按 sort 升序比较 RetData。
 */
class RetDataSortComparatorAlt<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val a = (o1 as ResPaymentTypeListModel.RetData)
        val b = (o2 as ResPaymentTypeListModel.RetData)
        return compareValues(a.sort, b.sort)
    }
}

/*
 * Orders payment types by ascending sort through compareValues, which treats null as smaller than
 * any value.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ResPaymentTypeListModel
import kotlin.comparisons.compareValues

class RepaymentSortComparator : Comparator<ResPaymentTypeListModel.RetData> {
    override fun compare(
        o1: ResPaymentTypeListModel.RetData,
        o2: ResPaymentTypeListModel.RetData
    ): Int {
        return compareValues(o1.sort, o2.sort)
    }
}

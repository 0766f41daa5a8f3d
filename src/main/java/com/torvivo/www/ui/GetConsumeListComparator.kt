package com.torvivo.www.ui

import com.torvivo.www.net.model.ConsumeFavModel

/**
 * Orders the coupons and ticket uses offered per item by their time, ascending; a null time comes first.
 */
class GetConsumeListComparator : Comparator<ConsumeFavModel> {
    override fun compare(a: ConsumeFavModel, b: ConsumeFavModel): Int = compareValues(a.time, b.time)
}

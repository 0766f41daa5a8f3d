package com.torvivo.www.ui

import com.torvivo.www.net.model.ConsumeFavModel

/**
 * Orders the whole-bill coupons by their time, ascending; a null time comes first.
 */
class GetConsumeListAltComparator : Comparator<ConsumeFavModel> {
    override fun compare(a: ConsumeFavModel, b: ConsumeFavModel): Int = compareValues(a.time, b.time)
}

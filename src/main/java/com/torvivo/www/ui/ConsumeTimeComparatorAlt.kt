/*
 * Orders entries by ascending time, like ConsumeTimeComparator, with null times sorting first.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ConsumeFavModel

class ConsumeTimeComparatorAlt : Comparator<ConsumeFavModel> {
    override fun compare(a: ConsumeFavModel, b: ConsumeFavModel): Int {
        return compareValues(a.time, b.time)
    }
}

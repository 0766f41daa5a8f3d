/*
 * Breaks ties of a wrapped comparator by openHandCardTimeLong in descending order; elements must
 * be HandCardInfo.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.HandCardInfo

import kotlin.comparisons.compareValues

class OpenTimeDescComparator<T>(private val comparator: Comparator<T>) : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return comparator.compare(o1, o2)
                .let {
                    // Swapped operands put the larger value first: values 100 and 200 give
                    // compareValues(100, 200) < 0, so 200 sorts ahead.
                    if (it == 0) return compareValues(
                        (o2 as HandCardInfo).openHandCardTimeLong,
                        (o1 as HandCardInfo).openHandCardTimeLong
                    )
                    else it
                }
        }
    }

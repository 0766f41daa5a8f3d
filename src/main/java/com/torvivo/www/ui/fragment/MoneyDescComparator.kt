/*
 * Breaks ties of a wrapped comparator by HandCardInfo money in descending order; non-HandCardInfo
 * elements make the casts throw.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.HandCardInfo

import kotlin.comparisons.compareValues

class MoneyDescComparator<T>(private val comparator: Comparator<T>) : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return comparator.compare(o1, o2)
                .let {
                    // Swapped operands reverse the order: a tie between money 3 and 5 gives
                    // compareValues(3, 5) < 0, so 5 comes first.
                    if (it == 0) return compareValues(
                        (o2 as HandCardInfo).money,
                        (o1 as HandCardInfo).money
                    )
                    else it
                }
        }
    }

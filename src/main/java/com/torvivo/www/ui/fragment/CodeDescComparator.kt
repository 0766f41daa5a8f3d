/*
 * Sorts ties of a wrapped comparator by HandCardInfo code in descending order; the elements must
 * be HandCardInfo or the casts throw.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.HandCardInfo

import kotlin.comparisons.compareValues

class CodeDescComparator<T>(private val comparator: Comparator<T>) : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return comparator.compare(o1, o2)
                .let {
                    // The operands are swapped (o2 before o1) to reverse the order, and a null
                    // code counts as "", e.g. a tie between codes "A" and "B" gives
                    // compareValues("A","B") < 0, so "B" sorts first.
                    if (it == 0) return compareValues(
                        (o2 as HandCardInfo).code ?: "",
                        (o1 as HandCardInfo).code ?: ""
                    )
                    else it
                }
        }
    }

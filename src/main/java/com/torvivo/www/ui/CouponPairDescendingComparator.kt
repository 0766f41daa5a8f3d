/*
 * Sorts pairs on their Double second value, swapping the arguments to compareValues.
 */
package com.torvivo.www.ui

class CouponPairDescendingComparator : Comparator<Pair<*, Double>> {
    // Largest second value first
    override fun compare(a: Pair<*, Double>, b: Pair<*, Double>): Int {
        return compareValues(b.second, a.second)
    }
}

package com.torvivo.www.ui

/**
 * 房间列表排序比较器。
 */
class StringKeyComparator<T> : Comparator<String> {
    /**
     * Uses compareValues, giving ordinary lexicographic string order.
     */
    override fun compare(o1: String, o2: String): Int {
        return compareValues(o1, o2)
    }
}

/*
 * Orders type names naturally, with null sorting before any non-null name.
 */
package com.torvivo.www.utils.picker

class ItemTypeNameComparator : Comparator<String?> {
    override fun compare(t1: String?, t2: String?): Int {
        return compareValues(t1, t2)
    }
}

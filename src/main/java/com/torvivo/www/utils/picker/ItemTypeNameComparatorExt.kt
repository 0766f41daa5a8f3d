/*
 * Orders category 2 type names naturally, placing null before any name.
 */
package com.torvivo.www.utils.picker

class ItemTypeNameComparatorExt : Comparator<String?> {
    override fun compare(p0: String?, p1: String?): Int {
        return compareValues(p0, p1)
    }
}

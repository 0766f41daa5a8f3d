/*
 * Orders category-one group keys naturally; the empty key sorts first.
 */
package com.torvivo.www.utils.picker

class CategoryOneComparator : Comparator<String> {
    override fun compare(a: String, b: String): Int = compareValues(a, b)
}

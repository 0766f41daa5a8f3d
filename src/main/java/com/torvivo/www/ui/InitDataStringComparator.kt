/*
 * Orders values as strings, lexically; each value must be a String.
 */
package com.torvivo.www.ui

class InitDataStringComparator: Comparator<Any?>{
  override fun compare(o1: Any?, o2: Any?): Int {
    return compareValues(o1 as String, o2 as String)
  }
}

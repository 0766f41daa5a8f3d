/*
 * Orders items by a base comparator, then breaks its ties by cTime parsed as yyyy-MM-dd HH:mm:ss,
 * earlier first; both items must be Consume.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.ResConsumeListModel.RetData.Consume
import com.torvivo.www.utils.parseDate
import java.util.Comparator
import kotlin.comparisons.compareValues

class CTimeThenComparator<T>(private val baseComparator: Comparator<T>): Comparator<T>{
  override fun compare(a: T, b: T): Int {
    val diff = baseComparator.compare(a, b)
    return if (diff == 0) compareValues(parseDate("yyyy-MM-dd HH:mm:ss", (a as Consume).cTime).time, parseDate("yyyy-MM-dd HH:mm:ss", (b as Consume).cTime).time) else diff

  }
}

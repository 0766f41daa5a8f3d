package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel.RetData.Consume
import com.torvivo.www.utils.parseDate

class CTimeThenComparator(private val baseComparator: Comparator<Any?>): Comparator<Any?>{
  override fun compare(a: Any?, b: Any?): Int {
    val com = baseComparator.compare(a, b)
    // On a tie, orders by cTime parsed as yyyy-MM-dd HH:mm:ss, so times compare rather than
    // strings.
    return if (com == 0) compareValues(parseDate("yyyy-MM-dd HH:mm:ss", (a as Consume).cTime).time, parseDate("yyyy-MM-dd HH:mm:ss", (b as Consume).cTime).time) else com

  }
}

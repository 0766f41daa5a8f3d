package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.ResConsumeListModel.RetData.Consume
import com.torvivo.www.utils.parseDate
import java.util.Comparator
import kotlin.comparisons.compareValues

class CTimeComparator<T> : Comparator<T> {

  override fun compare(o1: T, o2: T): Int {
    // Compares parsed times, not text; every cTime must match yyyy-MM-dd HH:mm:ss.
    // Sorts ascending by the millisecond time of cTime, so order is chronological; both values
    // are re-parsed on every comparison.
    return compareValues(parseDate("yyyy-MM-dd HH:mm:ss", (o1 as Consume).cTime).time,parseDate("yyyy-MM-dd HH:mm:ss", (o2 as Consume).cTime).time)
  }

}

package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel.RetData.Consume
import com.torvivo.www.utils.parseDate

class CTimeComparator : Comparator<Any?> {

  override fun compare(o1: Any?, o2: Any?): Int {
    // Compares parsed times, not text; every cTime must match yyyy-MM-dd HH:mm:ss.
    return compareValues(parseDate("yyyy-MM-dd HH:mm:ss", (o1 as Consume).cTime).time,parseDate("yyyy-MM-dd HH:mm:ss", (o2 as Consume).cTime).time)
  }

}

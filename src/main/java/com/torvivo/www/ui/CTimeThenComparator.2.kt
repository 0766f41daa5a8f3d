package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.parseDate
import java.util.Comparator
import kotlin.comparisons.compareValues

class CTimeThenComparator<T>(private val thenBy: Comparator<T>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // thenBy decides first; ties are ordered by the millisecond time of cTime, parsed as
        // yyyy-MM-dd HH:mm:ss on each comparison.
        val diff = thenBy.compare(o1, o2)
        return if (diff == 0) {
            compareValues(
                parseDate("yyyy-MM-dd HH:mm:ss",
                    (o1 as ResConsumeListModel.RetData.Consume).cTime
                ).time,
                parseDate("yyyy-MM-dd HH:mm:ss",
                    (o2 as ResConsumeListModel.RetData.Consume).cTime
                ).time
            )
        } else {
            diff
        }
    }
}

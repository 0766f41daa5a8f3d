package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.parseDate
import java.util.Comparator
import kotlin.comparisons.compareValues

class CTimeComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Sorts ascending by the millisecond time of cTime, so order is chronological; both values
        // are re-parsed on every comparison.
        return compareValues(
            parseDate("yyyy-MM-dd HH:mm:ss",
                (a as ResConsumeListModel.RetData.Consume).cTime
            ).time,
            parseDate("yyyy-MM-dd HH:mm:ss",
                (b as ResConsumeListModel.RetData.Consume).cTime
            ).time
        )
    }
}

/*
 * Tie-breaking comparator that defers to base. Only when base returns zero does it order rows by
 * cTime, parsed with the yyyy-MM-dd HH:mm:ss pattern.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.parseDate

import kotlin.comparisons.compareValues

internal class ThenByCTimeComparator(private val base: Comparator<ResConsumeListModel.RetData.Consume>) :
    Comparator<ResConsumeListModel.RetData.Consume> {
    override fun compare(o1: ResConsumeListModel.RetData.Consume, o2: ResConsumeListModel.RetData.Consume): Int {
        val result = base.compare(o1, o2)
        if (result != 0) return result
        // Comparing the parsed time values puts the earlier cTime first, so 09:00:00 sorts before
        // 14:30:00 on the same day.
        return compareValues(parseDate("yyyy-MM-dd HH:mm:ss", o1.cTime).time,
                parseDate("yyyy-MM-dd HH:mm:ss", o2.cTime).time)
    }
}

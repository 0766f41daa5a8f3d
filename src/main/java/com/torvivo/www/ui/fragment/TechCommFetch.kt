/*
 * Requests today's tech comm between workTimeStart and workTimeEnd of the current date, on the
 * stored key_channel (default 1). It returns the first emitted value or null.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.workTimeEnd
import com.torvivo.www.utils.workTimeStart
import java.util.Date
import kotlinx.coroutines.flow.firstOrNull

internal class TechCommFetch(private val fragment: HomeFragment) {
    suspend operator fun invoke() = fragment.netClient
        .getTechTodayComm(
            fragment.requireContext().workTimeStart(Date()),
            fragment.requireContext().workTimeEnd(Date()),
            fragment.me.getShp().getInt("key_channel", 1)
        ).firstOrNull()
}

package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.HandCardInfo

/**
 * Falls back to ascending open time when the previous comparator ties.
 */
internal class OpenTimeThenComparator(
    private val previous: Comparator<HandCardInfo>
) : Comparator<HandCardInfo> {
    override fun compare(o1: HandCardInfo, o2: HandCardInfo): Int {
        previous.compare(o1, o2).also {
            return if (it == 0)
                // This is reached only on a tie. A null open time sorts before any value, so those
                // cards come first.
                compareValues(o1.openHandCardTimeLong, o2.openHandCardTimeLong)
            else
                it
        }
    }

}

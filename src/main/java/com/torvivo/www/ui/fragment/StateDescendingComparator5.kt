package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.HandCardInfo

/**
 * Orders hand cards by state, highest first.
 */
internal class StateDescendingComparator5 : Comparator<HandCardInfo> {
    override fun compare(o1: HandCardInfo, o2: HandCardInfo): Int {
        // The arguments are swapped to sort descending, which puts null states last.
        return compareValues(o2.handCardState, o1.handCardState)
    }
}

/*
 * Orders Pair elements by the roomGroup of the RoomModel in each pair's first slot, with nulls
 * first.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.RoomModel

class ByRoomGroupComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            ((o1 as Pair<*, *>).first as RoomModel).roomGroup,
            ((o2 as Pair<*, *>).first as RoomModel).roomGroup
        )
    }
}

/*
 * Orders RoomModel elements by roomSort; elements must be RoomModel, not Pair.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.RoomModel

class ByRoomSortComparator1<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as RoomModel).roomSort, (o2 as RoomModel).roomSort)
    }
}

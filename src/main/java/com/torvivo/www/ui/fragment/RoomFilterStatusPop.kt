package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.ROOM_STATUS

/**
 * The room-state filter of the room board, one entry per ROOM_STATUS: "全部" clears the filter
 * (onPick gets null), any other entry hands over its state code.
 */
class RoomFilterStatusPop(
    current: Int?,
    onPick: (Int?) -> Unit
) : RoomFilterPop<Int?>(
    ROOM_STATUS.map { (code, label) -> label to (if (code == 0) null else code) },
    current,
    onPick
)

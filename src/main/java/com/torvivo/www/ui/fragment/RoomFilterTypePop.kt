package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.ResRoomTabModel

/**
 * The room-type filter of the room board: "全部" clears the filter (onPick gets null), then one entry
 * per room type, which onPick gets by name.
 */
class RoomFilterTypePop(
    current: String?,
    roomTypeList: List<ResRoomTabModel.Tab>?,
    onPick: (String?) -> Unit
) : RoomFilterPop<String?>(
    listOf<Pair<String, String?>>("全部" to null) + roomTypeList.orEmpty().mapNotNull { it.name }.map { it to it },
    current,
    onPick
)

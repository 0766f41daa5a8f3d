package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.ResRoomTabModel

/**
 * The bed filter of the room board: "全部" clears the filter (onPick gets null), then one entry per
 * bed, which onPick gets by name.
 */
class RoomFilterBedPop(
    current: String?,
    bedList: List<ResRoomTabModel.Tab>?,
    onPick: (String?) -> Unit
) : RoomFilterPop<String?>(
    listOf<Pair<String, String?>>("全部" to null) + bedList.orEmpty().mapNotNull { it.name }.map { it to it },
    current,
    onPick
)

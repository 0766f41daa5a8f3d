package com.torvivo.www.ui.fragment

import com.torvivo.www.App
import com.torvivo.www.net.model.ResRoomTabModel
import com.torvivo.www.net.model.isBatch

/**
 * The floor filter of the room board (areas in batch mode): the title entry, "楼层" or "区域",
 * clears the filter, then one entry per floor. onPick gets the label of the entry tapped.
 */
class RoomFilterFloorPop(
    current: String?,
    floorList: List<ResRoomTabModel.Tab>?,
    onPick: (String) -> Unit
) : RoomFilterPop<String>(options(floorList), current ?: title(), onPick) {

    private companion object {
        fun title() = if (App.instance?.isBatch() == true) "区域" else "楼层"

        fun options(floorList: List<ResRoomTabModel.Tab>?): List<Pair<String, String>> =
            listOf(title() to title()) + floorList.orEmpty().mapNotNull { it.name }.map { it to it }
    }
}

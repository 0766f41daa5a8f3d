/*
 * Keeps every room while filterFloor is "全部" or null; otherwise keeps only rooms whose floorName
 * equals filterFloor.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.RoomModel

private class RoomFloorFilter(val fragment: RoomManagerFragment) : Function1<RoomModel, Boolean> {
    override fun invoke(room: RoomModel): Boolean {
        return listOf("全部", null).contains(fragment.filterFloor) || room.floorName == fragment.filterFloor
    }
}

/*
 * Keeps every room while the fragment's bed is "全部" or null; otherwise keeps only rooms whose
 * bedName equals it.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.RoomModel

private class RoomBedFilter(val fragment: RoomManagerFragment) : Function1<RoomModel, Boolean> {
    override fun invoke(room: RoomModel): Boolean {
        return listOf("全部", null).contains(fragment.bed) || room.bedName == fragment.bed
    }
}

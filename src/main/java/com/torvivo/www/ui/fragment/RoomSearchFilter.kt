/*
 * Keeps rooms whose roomCode contains the fragment's searchText, with both passed through getOe
 * first.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.isEmpty

private class RoomSearchFilter(val fragment: RoomManagerFragment) : Function1<RoomModel, Boolean> {
    override fun invoke(room: RoomModel): Boolean {
        // If searchText is empty after getOe, every room passes; roomCode skips getStr when null,
        // yet still goes through getOe.
        return if (fragment.searchText.getOe().isEmpty()) true else
            room.roomCode?.getStr().getOe().contains(fragment.searchText.getOe())
    }
}

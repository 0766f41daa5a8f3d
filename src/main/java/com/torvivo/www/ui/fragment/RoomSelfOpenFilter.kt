/*
 * Keeps every room while openRoomSelf is empty after getOe; otherwise keeps only rooms whose cCode
 * equals the raw openRoomSelf value.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty

private class RoomSelfOpenFilter(val fragment: RoomManagerFragment) : Function1<RoomModel, Boolean> {
    override fun invoke(room: RoomModel): Boolean {
        return if (fragment.openRoomSelf.getOe().isEmpty()) true else room.cCode == fragment.openRoomSelf
    }
}

/*
 * A status of 0 or null keeps every room; any other value keeps only rooms whose roomState equals
 * it.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.RoomModel

private class RoomStatusFilter(val fragment: RoomManagerFragment) : Function1<RoomModel, Boolean> {
    override fun invoke(room: RoomModel): Boolean {
        return listOf(0, null).contains(fragment.status) || room.roomState == fragment.status
    }
}

/*
 * Room-strip click handler. A tap on the selected room does nothing. Otherwise it stores the new
 * selection, sends a TYPE_ROOM_MESSAGE (the type whose arrival makes the activity reload), and
 * redraws the strip highlight.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.TYPE_ROOM_MESSAGE
import com.torvivo.www.net.sendByType
import com.torvivo.www.utils.ItemModel

internal class RoomManagerDetailSettleActivityOnItemClick(
    private val activity: RoomManagerDetailSettleActivity
) : (ItemModel<String>) -> Unit {
    override fun invoke(it: ItemModel<String>) {
        if (it.item == activity.selRoomCode) return
        activity.selRoomCode = it.item
        activity.socketClient.sendByType(TYPE_ROOM_MESSAGE)
        activity.adapterLinked.notifyDataSetChanged()
    }
}

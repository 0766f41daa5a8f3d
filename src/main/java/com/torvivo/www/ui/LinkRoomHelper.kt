package com.torvivo.www.ui

/**
 * 联房/联牌 from a room's detail: picks the rooms linked with it and saves the link.
 */
object LinkRoomHelper {
    fun linkRoom(activity: RoomManagerDetailSettleActivity) {
        PickLinkedRoomAction(activity).invoke()
    }
}

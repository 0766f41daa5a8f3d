package com.torvivo.www.ui

/**
 * 换房 from a room's detail. A room whose hand cards (or the room itself) are still on timed billing
 * cannot move; otherwise an empty room is picked and the move confirmed.
 */
object ChangeRoomSpecialHelper {
    fun changeRoom(activity: RoomManagerDetailSettleActivity, roomCode: String) {
        LoadMenuRoomPickAction(activity, roomCode).invoke()
    }
}

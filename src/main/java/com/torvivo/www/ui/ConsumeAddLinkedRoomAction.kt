/*
 * Opens linked-room ordering with type 0 and no floor or area, passing only the room code and
 * non-empty hand codes.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.isNotEmpty

//点餐-联房
class ConsumeAddLinkedRoomAction(private val act: RoomManagerDetailSettleActivity, private val roomCode: String) : () -> Unit {
    override fun invoke() {
        val handCodes = act.handCodeList.filter { it.isNotEmpty() }.ifEmpty { emptyList() }
        act.jumpConsumeAdd(true, roomCode, null, handCodes, 0, null, null)
    }
}

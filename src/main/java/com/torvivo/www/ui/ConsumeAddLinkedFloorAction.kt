/*
 * Opens linked-room ordering, with type 0, for the current room's floor; unlike the plain floor
 * action it passes true as the first argument.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.isNotEmpty

//点餐-联房-楼层
class ConsumeAddLinkedFloorAction(private val act: RoomManagerDetailSettleActivity, private val roomCode: String) : () -> Unit {
    override fun invoke() {
        val floorId = act.mRoomModel?.floorId
        val floorName = act.mRoomModel?.floorName
        val handCodes = act.handCodeList.filter { it.isNotEmpty() }.ifEmpty { emptyList() }
        act.jumpConsumeAdd(true, roomCode, null, handCodes, 0, floorId, floorName)
    }
}

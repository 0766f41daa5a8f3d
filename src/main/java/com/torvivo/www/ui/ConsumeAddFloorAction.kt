/*
 * Opens ordering for the current room's floor with type 1; floor id and name are null when no room
 * model is loaded.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.isNotEmpty

//点餐-楼层
class ConsumeAddFloorAction(private val act: RoomManagerDetailSettleActivity, private val roomCode: String) : () -> Unit {
    override fun invoke() {
        val floorId = act.mRoomModel?.floorId
        val floorName = act.mRoomModel?.floorName
        val handCodes = act.handCodeList.filter { it.isNotEmpty() }.ifEmpty { emptyList() }
        act.jumpConsumeAdd(false, roomCode, null, handCodes, 1, floorId, floorName)
    }
}

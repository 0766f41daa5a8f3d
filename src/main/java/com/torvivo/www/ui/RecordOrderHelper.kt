package com.torvivo.www.ui

import com.torvivo.www.repository.RoomRepository
import com.torvivo.www.utils.toArrayList

/**
 * 消费录单 from a room's detail in batch mode: opens the consume-add screen as a supplementary order
 * for the room, with its area and hand cards.
 */
object RecordOrderHelper {
    fun recordOrder(activity: RoomManagerDetailSettleActivity, roomCode: String) {
        val room = RoomRepository.shared().originDataList.firstOrNull { it.roomCode == roomCode }
        activity.jump(
            ConsumeAddActivity::class.java,
            "roomCode" to roomCode,
            "orderType" to 0,
            "bu" to true,
            "channel" to 1,
            "areaId" to room?.floorId,
            "areaName" to room?.floorName,
            "handCodeList" to room?.handCardCodeList?.filter { it.isNotEmpty() }.toArrayList()
        )
    }
}

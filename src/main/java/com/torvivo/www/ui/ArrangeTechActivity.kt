package com.torvivo.www.ui

import android.os.Bundle
import com.torvivo.www.repository.RoomRepository
import com.torvivo.www.ui.base.BaseActivity

/**
 * 安排技师 for a room in batch mode: the room code comes in as the String "key_obj". Dispatching
 * technicians is ConsumeAddActivity's 技师派工 (orderType 1) for the room and its floor, so this
 * screen hands the room over to it and closes.
 */
class ArrangeTechActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val roomCode = intent.getStringExtra("key_obj")
        if (!roomCode.isNullOrEmpty()) {
            // The room's floor is the dispatch area, as when a room is picked for 安排技师.
            val room = RoomRepository.shared().originDataList.firstOrNull { it.roomCode == roomCode }
            jump(
                ConsumeAddActivity::class.java,
                "roomCode" to roomCode,
                "orderType" to 1,
                "areaId" to room?.floorId,
                "areaName" to room?.floorName,
                "channel" to 1,
            )
        }
        finish()
    }
}

package com.torvivo.www.ui

import com.torvivo.www.utils.isNotEmpty

class LoadMenuJumpAction(
    private val activity: RoomManagerDetailSettleActivity,
    private val roomCode: String,
) :
    () -> Unit {
    /**
     * Opens jumpConsumeAdd for this room, passing the activity's hand codes with empty entries
     * dropped.
     */
    override fun invoke() {
        activity.jumpConsumeAdd(
            false, roomCode, roomHandCardList = activity.handCodeList.filter { it.isNotEmpty() },
        )
    }
}

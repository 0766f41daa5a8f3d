package com.torvivo.www.ui

import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.getOe

/**
 * Opens settlement for this room code, then closes this screen.
 */
suspend fun RoomManagerDetailActivity.jumpToSettle(r: RoomModel) {
    jump(RoomManagerDetailSettleActivity::class.java, "id", r.roomCode.getOe())
    finish()
}

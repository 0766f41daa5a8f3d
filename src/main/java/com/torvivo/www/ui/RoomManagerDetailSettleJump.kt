package com.torvivo.www.ui

import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.getOe

/**
 * Opens settlement for this room, which it reads under "key_obj" as the board hands it over, then
 * closes this screen.
 */
suspend fun RoomManagerDetailActivity.jumpToSettle(r: RoomModel) {
    jump(RoomManagerDetailSettleActivity::class.java, "id" to r.roomCode.getOe(), "key_obj" to r)
    finish()
}

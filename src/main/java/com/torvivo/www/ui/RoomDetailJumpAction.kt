/*
 * Leaves the settle screen for RoomManagerDetailActivity via jumpFinish, passing the room under
 * the key key_obj.
 */
package com.torvivo.www.ui

import com.torvivo.www.ui.model.RoomModel

/**
 * 跳转 RoomManagerDetailActivity 并携带房间数据。
 */
internal class RoomDetailJumpAction(
    private val activity: RoomManagerDetailSettleActivity,
    private val model: RoomModel
) {

    fun invoke() {
        activity.jumpFinish(RoomManagerDetailActivity::class.java, ("key_obj" to model))
    }
}

/*
 * Calls roomClean with this room, the value 2 and the optional operator; sub passes the response
 * to CleanResultHandler.
 */
package com.torvivo.www.ui

// 提交清房请求，operator 为清房人编码，可为空
internal class CleanRoomAction(
    private val activity: RoomManagerDetailActivity,
    private val roomCode: String,
) : (String?) -> Unit {
    override fun invoke(operator: String?) {
        activity.sub(activity.netClient.roomClean(roomCode, 2, operator), CleanResultHandler(activity))
    }
}

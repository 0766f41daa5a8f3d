/*
 * Opens ConsumeAddActivity from the detail screen with the room code under "roomCode" and channel
 * set to 1.
 */
package com.torvivo.www.ui

class LoadConsumeJumpAlt(
    val activity: RoomManagerDetailActivity,
    private val roomCode: String
) : () -> Unit {
    override fun invoke() {
        activity.jump(
            ConsumeAddActivity::class.java,
            "roomCode" to roomCode,
            "channel" to 1
        )
    }
}

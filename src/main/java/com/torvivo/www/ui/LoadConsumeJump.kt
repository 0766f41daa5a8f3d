/*
 * Opens ConsumeAddActivity from the detail screen, passing the room code under "roomCode" and
 * channel 1.
 */
package com.torvivo.www.ui

class LoadConsumeJump(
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

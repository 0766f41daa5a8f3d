/*
 * The block that LoadRepairConfirm hands to doNet, and it closes the detail screen.
 */
package com.torvivo.www.ui

class LoadRepairDone(val activity: RoomManagerDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

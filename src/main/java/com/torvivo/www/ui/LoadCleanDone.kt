/*
 * The block that LoadCleanConfirm hands to doNet, and it closes the detail screen.
 */
package com.torvivo.www.ui

class LoadCleanDone(val activity: RoomManagerDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}

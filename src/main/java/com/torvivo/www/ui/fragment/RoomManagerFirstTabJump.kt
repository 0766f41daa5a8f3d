/*
 * Opens RoomManagerActivity with "position" set to 0, using the fragment's jump helper.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.RoomManagerActivity

internal class RoomManagerFirstTabJump(private val homeFragment: HomeManagerFragment) :
    Function0<Unit> {
    override fun invoke() {
        homeFragment.jump(
            RoomManagerActivity::class.java,
            "position",
            0
        )
    }
}

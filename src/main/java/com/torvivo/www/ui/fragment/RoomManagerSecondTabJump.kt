/*
 * Opens RoomManagerActivity with "position" set to 1; unlike the position 0 jump, it leaves
 * sysOrgSet unchanged.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.RoomManagerActivity

internal class RoomManagerSecondTabJump(private val homeFragment : HomeManagerFragment) :
    Function0<Unit> {
    override fun invoke() {
        homeFragment.jump(
            RoomManagerActivity::class.java,
            "position",
            1
        )
    }
}

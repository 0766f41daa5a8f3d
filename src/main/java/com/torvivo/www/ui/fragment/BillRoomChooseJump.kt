/*
 * Callback with no arguments that starts BillRoomChooseActivity through the held
 * HomeManagerFragment, with no extras.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.BillRoomChooseActivity

internal class BillRoomChooseJump(private val homeFragment: HomeManagerFragment) : Function0<Unit> {
    override fun invoke() {
        homeFragment.jump(BillRoomChooseActivity::class.java)
    }
}

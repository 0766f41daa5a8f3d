/*
 * Menu action that opens the bill room selection screen, with no checks or extras.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.BillRoomChooseActivity

class MenuSettleAction(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.jump(BillRoomChooseActivity::class.java)
    }
}

/*
 * Menu action that opens order creation unless the current clock state forbids it.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.OrderCreateActivity
import com.torvivo.www.utils.dialog.dialog

class MenuFreeOrderAction(
    private val fragment: HomeFragment,
) : () -> Unit {
    override fun invoke() {
        if (fragment.app.clockInfo != null) {
            // Only states 2 and 3 block this; with no clockInfo or any other state, it opens
            // OrderCreateActivity.
            if (listOf(2, 3).contains(fragment.app.clockInfo?.state)) {
                fragment.dialog("仅空闲状态支持自由开单")
                return
            }
        }
        fragment.jump(OrderCreateActivity::class.java)
    }
}

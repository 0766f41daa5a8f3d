/*
 * Callback that opens ServiceDelayActivity with item, room, hand-card code and category from
 * app.clockInfo as extras. Each extra is null when clockInfo is null.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.ServiceDelayActivity

internal class ServiceDelayJump(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.jump(
            ServiceDelayActivity::class.java,
            Pair("itemCode", fragment.app.clockInfo?.itemCode),
            Pair("roomCode", fragment.app.clockInfo?.roomCode),
            Pair("handCode", fragment.app.clockInfo?.handCardCode),
            Pair("cate", fragment.app.clockInfo?.itemCategory)
        )
    }
}

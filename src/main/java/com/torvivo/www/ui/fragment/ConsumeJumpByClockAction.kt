/*
 * Opens ConsumeAddActivity from the current clock info, always passing key_channel 3 and the hand
 * card codes of all clock infos.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.ConsumeAddActivity

class ConsumeJumpByClockAction(val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.apply {
            // In state 4 no room or hand code is sent; any other state, including a null clock
            // info, sends both, which are null when clockInfo is null.
            if (app.clockInfo?.state == 4) {
                val handCodeList = app.clockInfos?.map { it.handCardCode }
                jump(
                    ConsumeAddActivity::class.java, "key_channel" to 3, "handCodeList" to handCodeList
                )
            } else {
                val handCodeList = app.clockInfos?.map { it.handCardCode }
                jump(
                    ConsumeAddActivity::class.java,
                    "roomCode" to app.clockInfo?.roomCode,
                    "handCode" to app.clockInfo?.handCardCode,
                    "handCodeList" to handCodeList,
                    "key_channel" to 3
                )
            }
        }
    }
}

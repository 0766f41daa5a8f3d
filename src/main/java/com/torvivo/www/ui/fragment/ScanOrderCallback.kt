package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.XcxUserOrderModel

/**
 * The mini-program orders of the customer whose reservation code the manager home scanned: opens
 * the room board with them to assign a room, or says there are none.
 */
class ScanOrderCallback(private val fragment: HomeManagerFragment) : (ResModel<XcxUserOrderModel>) -> Unit {
    override fun invoke(result: ResModel<XcxUserOrderModel>) {
        HomeManagerFragmentRoomOrderJump(fragment)(result)
    }
}

package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.XcxUserOrderModel

/**
 * The mini-program orders of the customer whose reservation code the room board scanned: shows
 * them on the board to assign a room, or says there are none.
 */
class RoomScanCallback(private val fragment: RoomManagerFragment) : (ResModel<XcxUserOrderModel>) -> Unit {
    override fun invoke(result: ResModel<XcxUserOrderModel>) {
        XcxOrderResponseHandler(fragment)(result)
    }
}

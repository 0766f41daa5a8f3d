/*
 * Handles a scan message whose code equals key. The JSON is parsed into ActionReverseByScan, and
 * if it has a code and came from the room page, the user's orders are fetched by the phone derived
 * from that code behind a progress dialog, with the result going to RoomScanCallback.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ActionReverseByScan
import com.torvivo.www.MsgModel
import com.torvivo.www.ui.RoomManagerPageFrom
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.getPhoneFromXcxCode
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.isNotEmpty

fun RoomManagerFragment.onScanMsg(key: Int, model: MsgModel) {
    when (model.code) {
        key -> {
            model.msg?.let {
                GSON.fromJson<ActionReverseByScan?>(
                    it,
                    RoomManagerScanTypeToken().type
                )
                    ?.let { msg ->
                        if (!msg.code.isNotEmpty())
                            return@let
                        // Scans sent from other pages are ignored.
                        if (msg.from != RoomManagerPageFrom.room.value)
                            return@let
                        sub(
                            netClient.xcxGetUserOrders(
                                getPhoneFromXcxCode(msg.code!!)
                            ).dialogProgress(requireActivity())
                            , RoomScanCallback(this)
                        )
                    }
            }
        }

    }
}

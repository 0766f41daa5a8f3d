/*
 * Applies a room-group message: when its code equals key, the JSON msg is parsed and its group
 * stored in roomGroup. Other codes, a null msg or a null parse result change nothing.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ActionRoomGroup
import com.torvivo.www.MsgModel
import com.torvivo.www.utils.GSON

fun RoomManagerFragment.onRoomGroupMsg(key: Int, model: MsgModel) {
    when (model.code) {
        key -> {
            model.msg?.let {
                GSON.fromJson<ActionRoomGroup?>(
                    it,
                    RoomManagerGroupTypeToken().type
                )
                    ?.let { msg ->
                        roomGroup = msg.group
                    }
            }
        }
    }
}

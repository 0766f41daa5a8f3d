/*
 * Reacts to a socket push for this room. If the request type matches, the payload is parsed as a
 * room list and the entry with the same room code is picked. States 1, 3, 5 and 7 reload the
 * screen, and 2, 4, 6 and 8 open settlement once resumed.
 */
package com.torvivo.www.ui

import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.getGSON

fun RoomManagerDetailActivity.recv(receiver: MsgSocketReceiver, type: Int, r: RoomModel) {
    if ((receiver.requestType == type)) {
        receiver.retData?.let { getGSON().fromJson<List<RoomModel>>(it, object : TypeToken<List<RoomModel>>() {}.type) }
            ?.firstOrNull { it.roomCode == r.roomCode }?.apply {
                if (roomState in listOf(1, 3, 5, 7)) {
                    load(this)
                } else if (roomState in listOf(2, 4, 6, 8)) {
                    lifecycleScope.launchWhenResumed {
                        jumpToSettle(this@apply)
                    }
                }
            }
    }
}

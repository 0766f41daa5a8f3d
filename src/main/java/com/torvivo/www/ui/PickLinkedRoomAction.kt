/*
 * Lets the user pick rooms to link with the current room and saves the new link set, showing a
 * toast on success.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.LinkRoom
import com.torvivo.www.net.model.ReqRoomLinkModel
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerRoomForLinked

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

//更换联房绑定
class PickLinkedRoomAction(private val act: RoomManagerDetailSettleActivity) : () -> Unit {
    override fun invoke() {
        val roomCode = act.mRoomModel?.roomCode ?: ""
        // A stored value like "101,102" becomes ["101","102"] and goes to the picker as the
        // existing links; null gives an empty list.
        val linked = act.mRoomModel?.linkRoomCode?.split(",")
        act.pickerRoomForLinked(roomCode, linked ?: listOf(), listOf(4, 6, 8)) { room ->
            act.netClient.roomLink(ReqRoomLinkModel(act.me).also {
                // Picking no rooms sends link as false.
                it.link = room.isNotEmpty()
                // The current room is appended to every list sent, so the list is never empty.
                it.linkRoomList = (room + act.mRoomModel).map { data ->
                    LinkRoom(data?.roomCode, data?.roomId)
                }
            }).dialogProgress(act.me).onEach {
                if (it.isSuccess(act.me)) {
                    act.showToast("联房修改成功")
                }
            }.launchIn(act.lifecycleScope)
        }
    }
}

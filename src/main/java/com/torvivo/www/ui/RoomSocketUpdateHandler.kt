/*
 * Reacts to socket messages of one request type. It parses retData as a RoomModel list and picks
 * the room this screen shows. Depending on that room's state, it either jumps to the detail screen
 * or refreshes the settle fields and reloads.
 */
package com.torvivo.www.ui

import com.google.gson.reflect.TypeToken
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.GSON
import androidx.lifecycle.lifecycleScope

class RoomSocketUpdateHandler(
    private val type: Int,
    private val activity: RoomManagerDetailSettleActivity
) {

    fun handle(model: MsgSocketReceiver) {
        if (model.requestType == type) {
            model.retData?.also { element ->
                GSON.fromJson<List<RoomModel>>(element, object : TypeToken<List<RoomModel>>() {}.type)?.firstOrNull {
                    // In all-room mode the match is on mRoomModel's roomCode, otherwise on
                    // selRoomCode. No match or a null parse does nothing.
                    if (activity.isAllRoom) it.roomCode == activity.mRoomModel?.roomCode else it.roomCode == activity.selRoomCode
                }?.also { roomModel ->
                    when (roomModel.roomState) {
                        1, 3, 5, 7 -> {
                            // The jump waits until the activity is resumed, so a message that
                            // arrives in the background navigates only once the screen is shown.
                            activity.lifecycleScope.launchWhenResumed {
                                RoomDetailJumpAction(activity, roomModel).invoke()
                            }
                        }
                        2, 4, 6, 8 -> {
                            // mRoomModel is assigned first because handCodeList and leaveMessage
                            // are read from it.
                            activity.mRoomModel = roomModel
                            activity.handCodeList =
                                ArrayList(activity.mRoomModel?.handCardCodeList ?: emptyList<String>())
                            activity.leaveMessage = activity.mRoomModel?.leaveMessage
                            activity.loadData()
                        }
                    }
                }
            }
        }
    }
}

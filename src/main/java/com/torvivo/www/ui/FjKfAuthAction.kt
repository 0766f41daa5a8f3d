package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.picker.pickerCustom
import com.torvivo.www.utils.picker.pickerRoomCard

/**
 * Opens an empty room once the APP_LP_FJ_KF permission is granted. With hand cards the open-room
 * sheet lets the user check cards in; with bound room cards the user picks the room's cards;
 * otherwise a confirmation opens the room.
 */
internal class FjKfAuthAction(
    private val activity: RoomManagerDetailActivity,
    private val roomCode: String,
) : () -> Unit {
    override fun invoke() {
        when {
            isHandPlate(activity) ->
                activity.pickerCustom(R.layout.picker_open_room, OpenRoomPicker(roomCode, activity))

            getSysOrgSet()?.isBindRoomCard.oe ->
                activity.pickerRoomCard("选择房卡", false, emptyList(), RoomCardsOpener(activity, roomCode))

            else -> activity.dialog("是否开房") {
                activity.sub(
                    activity.netClient.roomOpen(roomCode).dialogProgress(activity.me),
                    RoomOpenSuccessNavigator(activity)
                )
            }
        }
    }
}

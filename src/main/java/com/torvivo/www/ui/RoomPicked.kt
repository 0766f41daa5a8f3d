/*
 * Applies a picked room: stores its code in the shared roomId that ConfirmAction checks, replaces
 * the activity's hand-code list and shows the room code in the dialog.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.picker.DialogTitleModel
import kotlin.jvm.internal.Ref

internal class RoomPicked(
    private val roomId: Ref.ObjectRef<String>,
    private val activity: ConsumeAddActivity,
    private val initHandCodeLayout: () -> Unit,
    private val dialogTitle: DialogTitleModel
) : (RoomModel) -> Unit {
    override fun invoke(it: RoomModel) {
        roomId.element = it.roomCode
        activity.roomHandCodes = it.handCardCodeList.orEmpty().toMutableList()

        // Must run after the assignment above, because the layout action reads roomHandCodes.
        initHandCodeLayout.invoke()

        dialogTitle.setText(R.id.dialog_hand_room_code, it.roomCode)
    }

}

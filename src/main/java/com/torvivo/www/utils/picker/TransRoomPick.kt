/*
 * Room selection callback: it writes the chosen room code's str into the picker's room field and
 * into roomCode, and a null code stores null in both.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.str
import kotlin.jvm.internal.Ref

private class TransRoomPick(
    private val pickerTitle: PickerModel,
    private val roomCode: Ref.ObjectRef<String?>
) : (RoomModel) -> Unit {
    override fun invoke(room: RoomModel) {
        pickerTitle.setText(R.id.picker_order_trans_room_code, room.roomCode?.str)
        roomCode.element = room.roomCode?.str
    }
}

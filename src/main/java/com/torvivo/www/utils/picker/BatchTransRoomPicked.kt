/*
 * Records the room picked for a batch transfer: it shows the room code on the picker and stores it
 * in the shared box that BatchTransSubmitClick checks.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.getStr
import kotlin.jvm.internal.Ref

internal class BatchTransRoomPicked(
    private val pickerTitle: PickerModel,
    private val roomCode: Ref.ObjectRef<String?>,
    ): (RoomModel) -> Unit {
    override fun invoke(r: RoomModel) {
        pickerTitle.setText(R.id.picker_order_trans_room_code, r.roomCode?.getStr())
        // A room with a null code resets the box to null, which clears any earlier choice.
        roomCode.element = r.roomCode?.getStr()
    }
}

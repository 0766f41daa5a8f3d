package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.ui.view.InfoView
import com.torvivo.www.utils.picker.PickerModel
import kotlin.jvm.internal.Ref

/**
 * The room picked as a hand card's new room: shown in the transfer sheet and kept for its submit.
 */
internal class TransferRoomPickedCallback(
    private val picker: PickerModel,
    private val targetRoomCode: Ref.ObjectRef<String?>,
) : (RoomModel) -> Unit {
    override fun invoke(room: RoomModel) {
        targetRoomCode.element = room.roomCode
        picker.findDialogView<InfoView>(R.id.picker_item_trans_target_room).value = room.roomCode
    }
}

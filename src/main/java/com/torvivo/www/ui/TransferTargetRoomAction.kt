/*
 * Records a picked room as the transfer target: it shows the room code in the picker's target-room
 * field and writes that code to the reference the caller holds.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.str
import com.torvivo.www.utils.picker.PickerModel
import kotlin.jvm.internal.Ref

internal class TransferTargetRoomAction(
  private val picker: PickerModel,
  private val targetRoomCode: Ref.ObjectRef<String?>
) :
  (RoomModel) -> Unit {
  override fun invoke(r: RoomModel) {
    (picker.findDialogView(R.id.picker_item_trans_target_room) as InfoInputShowView).setValue(
      r.roomCode?.str
    )
    targetRoomCode.element = r.roomCode?.str
  }
}

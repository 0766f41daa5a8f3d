/*
 * Sets up the room-transfer picker dialog: it shows the origin room, wires the target field to a
 * room picker, and makes the submit button run the transfer.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.ui.view.InfoShowView
import com.torvivo.www.utils.picker.PickerModel
import kotlin.jvm.internal.Ref

internal class TransferRoomPickerInit(
    private val originRoomCode: String,
    private val activity: HandManagerDetailActivity
) : (PickerModel) -> Unit {
    override fun invoke(picker: PickerModel) {
        // The non-null assertion throws if the dialog layout lacks this view.
        picker.findDialogView<InfoShowView>(R.id.picker_item_trans_origin_room)!!
            .value = originRoomCode

        // One holder is shared by the target picker and the submit action; it starts null, and
        // submit rejects a null target.
        val targetRoomCode = Ref.ObjectRef<String?>()
        val onTargetRoomClick = TransferRoomClickListener(
            originRoomCode = originRoomCode,
            picker = picker,
            targetRoomCode = targetRoomCode,
            activity = activity
        )
        picker.setClick(R.id.picker_item_trans_target_room) { onTargetRoomClick(this) }
        picker.dismissBy(
            R.id.picker_item_change_tech_submit,
            TransferRoomSubmitAction(
                targetRoomCode = targetRoomCode,
                activity = activity,
                originRoomCode = originRoomCode
            )
        )
    }
}

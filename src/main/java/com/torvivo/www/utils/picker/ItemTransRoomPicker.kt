/*
 * ItemTransRoomPicker is a click handler that opens a room chooser excluding the consume's current
 * room. It shows the picked room's code in the dialog's target field. It stores that room's id in
 * the shared Ref, so the caller can read it after the click.
 */
package com.torvivo.www.utils.picker

import android.view.View

import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.getStr

import kotlin.jvm.internal.Ref

class ItemTransRoomPicker(
    val activity: BaseActivity,
    private val consume: ResConsumeListModel.RetData.Consume,
    private val pickerTitle: PickerModel,
    private val roomId: Ref.ObjectRef<String?>
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        activity.pickerRoom(
            listOf(2, 4, 6, 8), filterRoom = listOf(consume.roomCode ?: ""),
            title = "选择目标房间"
        ) {
            pickerTitle
                .findDialogView<InfoInputShowView>(R.id.picker_item_trans_target_room)
                .setValue(it.roomCode?.getStr())
            // The field displays roomCode, but the stored value is roomId, which is a different
            // field.
            roomId.element = it.roomId?.getStr()
        }
    }
}

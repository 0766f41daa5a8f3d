/*
 * Opens the room chooser for a batch transfer. Its title is the first entry's room name, or the
 * default prompt when the list is empty or that name is null. The picked room goes to
 * BatchTransRoomPicked along with the shared roomCode box.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import kotlin.jvm.internal.Ref

internal class BatchTransRoomClick(
    private val activity: BaseActivity,
    private val pi: List<ResConsumeListModel.RetData.Consume>,
    private val pickerTitle: PickerModel,
    private val roomCode: Ref.ObjectRef<String?>,
): (View) -> Unit {
    override fun invoke(it: View) {
        activity.pickerRoom(
            listOf(2, 4, 6, 8),
            emptyList(),
            pi.firstOrNull()?.roomName ?: "选择房间",
            block = BatchTransRoomPicked(pickerTitle, roomCode)
        )
    }
}

/*
 * Opens a room picker for the transfer target, leaving the origin room out of the list, and hands
 * the choice to TransferRoomPickedCallback.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.utils.picker.PickerModel
import com.torvivo.www.utils.picker.pickerRoom
import kotlin.jvm.internal.Ref

internal class TransferRoomClickListener(
    private val activity: HandManagerDetailActivity,
    private val originRoomCode: String,
    private val picker: PickerModel,
    private val targetRoomCode: Ref.ObjectRef<String?>
) : ((View) -> Unit) {
    override fun invoke(v: View) {
        // targetRoomCode is the same holder that TransferRoomSubmitAction reads when the dialog is
        // submitted.
        activity.pickerRoom(
            wanted = listOf(1, 2, 4, 6, 8),
            filterRoom = listOf(originRoomCode),
            title = "选择转入房间",
            block = TransferRoomPickedCallback(picker, targetRoomCode)
        )
    }
}

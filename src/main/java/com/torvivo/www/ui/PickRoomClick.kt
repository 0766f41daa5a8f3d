/*
 * Click handler that opens the room picker with the int set 1, 2, 4, 6, 8. It hands the chosen
 * room to a RoomPicked built from the same shared room id, layout action and dialog.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.utils.picker.DialogTitleModel
import com.torvivo.www.utils.picker.pickerRoomModel
import kotlin.jvm.internal.Ref

internal class PickRoomClick(
    private val activity: ConsumeAddActivity,
    private val roomId: Ref.ObjectRef<String>,
    private val initHandCodeLayout: () -> Unit,
    private val dialogTitle: DialogTitleModel
) : (View) -> Unit {
    override fun invoke(it: View) = activity.pickerRoomModel(
        intArrayOf(1, 2, 4, 6, 8), block = RoomPicked(
            roomId, activity, initHandCodeLayout, dialogTitle
        )
    )

}

/*
 * Tells setInVisible, for layout_sel_hand, whether roomHandCodes is empty; RoomPicked calls it
 * after replacing those codes.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.picker.DialogTitleModel

internal class InitHandCodeLayoutAction(
    private val dialogTitle: DialogTitleModel,
    private val activity: ConsumeAddActivity
) : () -> Unit {
    override fun invoke() = dialogTitle.setInVisible(
        R.id.layout_sel_hand, activity.roomHandCodes.isEmpty()
    )

}

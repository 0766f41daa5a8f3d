/*
 * Opens the area-or-room picker titled 派工房间 with argument 1 and sends the choice to
 * ApjsConsumeOrderAction.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.picker.pickerAreaOrRoom

// 选择派工房间，选中后下单（orderType 1）
internal class PickApjsRoomAction(
    private val activity: RoomManagerDetailActivity,
) : () -> Unit {
    override fun invoke() {
        activity.pickerAreaOrRoom("派工房间", 1, ApjsConsumeOrderAction(activity))
    }
}

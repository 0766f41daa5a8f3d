/*
 * Opens the area/room picker, and the chosen item goes to OnRoomOrAreaPicked, which starts the
 * order.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.picker.pickerAreaOrRoom

/**
 * 弹窗选择下单区域/房间，选中后跳转下单页
 */
internal class PickAreaOrRoomAction(private val activity: HandManagerDetailActivity) : Function0<Unit> {
    override fun invoke() {
        activity.pickerAreaOrRoom("选择下单区域/房间", onSelect = OnRoomOrAreaPicked(activity))
    }
}

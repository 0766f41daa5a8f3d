package com.torvivo.www.ui

import com.torvivo.www.utils.picker.pickerAreaOrRoom

internal class ConsumeAddPickerOpener2(private val activity: HandManagerDetailActivity) :
    (() -> Unit) {
    override fun invoke() {
        // The lambda forwards the picker's room and area to this single ConsumeAddPickedRoom2
        // instance.
        val onPicked = ConsumeAddPickedRoom2(activity)
        // The picker type is left at its default here
        activity.pickerAreaOrRoom("选择下单区域/房间") { room, area -> onPicked(room, area) }
    }
}

package com.torvivo.www.ui

import com.torvivo.www.utils.picker.pickerAreaOrRoom

internal class GoodsOrderRoomPickerOpener(private val activity: HandManagerDetailActivity) :
    (() -> Unit) {
    override fun invoke() {
        // The lambda forwards the picker's room and area to this single GoodsOrderRoomPicked
        // instance.
        val onPicked = GoodsOrderRoomPicked(activity)
        // The picker type is left at its default here
        activity.pickerAreaOrRoom("选择下单区域/房间") { room, area -> onPicked(room, area) }
    }
}

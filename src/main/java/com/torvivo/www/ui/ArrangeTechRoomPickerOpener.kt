package com.torvivo.www.ui

import com.torvivo.www.utils.picker.pickerAreaOrRoom

internal class ArrangeTechRoomPickerOpener(private val activity: HandManagerDetailActivity) :
    (() -> Unit) {
    override fun invoke() {
        // Passes 1 as the picker type, while GoodsOrderRoomPickerOpener leaves the type at its
        // default.
        activity.pickerAreaOrRoom("派工房间", 1, ArrangeTechRoomPicked(activity))
    }
}

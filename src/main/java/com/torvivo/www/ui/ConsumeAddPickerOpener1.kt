package com.torvivo.www.ui

import com.torvivo.www.utils.picker.pickerAreaOrRoom

internal class ConsumeAddPickerOpener1(private val activity: HandManagerDetailActivity) :
    (() -> Unit) {
    override fun invoke() {
        // Passes 1 as the picker type, while ConsumeAddPickerOpener2 leaves the type at its
        // default.
        activity.pickerAreaOrRoom("派工房间", 1, ConsumeAddPickedRoom1(activity))
    }
}

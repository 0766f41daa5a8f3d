/*
 * Opens a status picker over the fixed ROOM_STATUS labels, handled by RoomManagerStatusSelected.
 */
package com.torvivo.www.ui.fragment

import android.widget.TextView
import com.torvivo.www.utils.ROOM_STATUS
import com.torvivo.www.utils.picker.pickerList

/**
 * 状态
 */
internal class RoomManagerStatusPicker(private val fragment: RoomManagerFragment) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        // Only the labels are shown, and the selected handler maps them back to keys.
        fragment.pickerList(
            "状态", ROOM_STATUS.map { it.second }.toMutableList(), "${view.text}",
            RoomManagerStatusSelected(fragment)
        )
    }
}

/*
 * Opens a room-type picker listing the tab model's type names, with RoomManagerTypeSelected
 * handling the choice.
 */
package com.torvivo.www.ui.fragment

import android.widget.TextView
import com.torvivo.www.net.model.ResRoomTabModel
import com.torvivo.www.utils.picker.pickerList

/**
 * 类型
 */
internal class RoomManagerTypePicker(private val fragment: RoomManagerFragment, private val model: ResRoomTabModel) :
    (TextView) -> Unit {

    override fun invoke(view: TextView) {
        // Null entries and null names are dropped, and missing data yields an empty list.
        val typeList = model.retData?.roomTypeList?.mapNotNull { it?.name } ?: arrayListOf()
        fragment.pickerList("类型", typeList.getAll().toMutableList(), "${view.text}", RoomManagerTypeSelected(fragment))
    }
}

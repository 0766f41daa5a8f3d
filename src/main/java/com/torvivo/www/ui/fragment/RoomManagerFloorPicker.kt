/*
 * Opens a floor picker over the tab model's floor names, handing the choice to
 * RoomManagerFloorSelected.
 */
package com.torvivo.www.ui.fragment

import android.widget.TextView
import com.torvivo.www.net.model.ResRoomTabModel
import com.torvivo.www.utils.picker.pickerList

/**
 * 楼层选择
 */
internal class RoomManagerFloorPicker(private val fragment: RoomManagerFragment, private val model: ResRoomTabModel) :
    (TextView) -> Unit {

    override fun invoke(view: TextView) {
        // Batch mode titles the same list 区域 rather than 楼层.
        val local = if (fragment.isBatch()) "区域" else "楼层"
        // Null names are skipped, and missing data gives an empty list.
        val floorList = model.retData?.floorList?.mapNotNull { it?.name } ?: arrayListOf()
        fragment.pickerList(local, floorList.getAll().toMutableList(), "${view.text}", RoomManagerFloorSelected(fragment))
    }
}

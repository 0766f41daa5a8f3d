/*
 * Opens a bed picker listing the tab model's bed names, with RoomManagerBedSelected handling the
 * choice.
 */
package com.torvivo.www.ui.fragment

import android.widget.TextView
import com.torvivo.www.net.model.ResRoomTabModel
import com.torvivo.www.utils.picker.pickerList

internal class RoomManagerBedPicker(
    private val fragment: RoomManagerFragment,
    private val model: ResRoomTabModel
) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        // Null entries and null names are dropped, and missing data yields an empty list.
        val bedList = model.retData?.bedList?.mapNotNull { it?.name } ?: arrayListOf()
        fragment.pickerList("床位", bedList.getAll().toMutableList(), "${view.text}", RoomManagerBedSelected(fragment))
    }
}

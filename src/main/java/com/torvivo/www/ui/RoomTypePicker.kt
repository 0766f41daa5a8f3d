/*
 * When the room-type row is tapped, opens a multi-select picker titled with the room-type label.
 * The choices are all room-type names, and the names already in roomTypeRv are passed as the
 * current selection. The result goes to RoomTypeChosen.
 */
package com.torvivo.www.ui

import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.ResRoomTabModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.picker.pickerListMultiple

import kotlin.Unit

class RoomTypePicker(
    private val activity: BoxManagerEditActivity,
    private val data: ResRoomTabModel.RetData,
    private val roomTypeRv: BaseQuickAdapter<String, EasyHolder<String>>
) : (RelativeLayout) -> Unit {
    override fun invoke(it: RelativeLayout) {
        // Null entries and null names are dropped, and a missing roomTypeList gives an empty list
        // of choices.
        val all = data.roomTypeList?.mapNotNull { type -> type?.name } ?: emptyList()
        activity.pickerListMultiple("类型", all, roomTypeRv.data, RoomTypeChosen(roomTypeRv))
    }
}

/*
 * Runs a multiple-choice pick of room type names from retData with roomTypeRv's data as the
 * current selection, then replaces that data with the picked names.
 */
package com.torvivo.www.ui

import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.ResRoomTabModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.picker.pickerListMultiple

internal class BoxEditRoomTypePicker(
    private val boxManagerEditActivity: BoxManagerEditActivity,
    private val retData: ResRoomTabModel.RetData,
    private val roomTypeRv: BaseQuickAdapter<String, EasyHolder<String>>
) : (RelativeLayout) -> Unit {
    override fun invoke(layout: RelativeLayout) {
        // A null roomTypeList gives no options, and null entries or null names are dropped.
        boxManagerEditActivity.pickerListMultiple(
            "类型",
            retData.roomTypeList?.mapNotNull { it?.name } ?: listOf(),
            roomTypeRv.data
        ) { roomTypeRv.setNewInstance(it.toMutableList()) }
    }
}

/*
 * Runs a multiple-choice pick of floor names from retData with floorRv's data as the current
 * selection, then replaces that data with the picked names.
 */
package com.torvivo.www.ui

import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.ResRoomTabModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.picker.pickerListMultiple

internal class BoxEditFloorPicker(
    private val boxManagerEditActivity: BoxManagerEditActivity,
    private val retData: ResRoomTabModel.RetData,
    private val floorRv: BaseQuickAdapter<String, EasyHolder<String>>
) : (RelativeLayout) -> Unit {
    override fun invoke(layout: RelativeLayout) {
        // A null floorList gives no options, and null entries or null names are dropped.
        boxManagerEditActivity.pickerListMultiple(
            "楼层",
            retData.floorList?.mapNotNull { it?.name } ?: listOf(),
            floorRv.data
        ) { floorRv.setNewInstance(it.toMutableList()) }
    }
}

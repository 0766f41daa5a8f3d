/*
 * Builds the click handler for the floor field, offering the floor names from a room tab record.
 */
package com.torvivo.www.ui

import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.ResRoomTabModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.picker.pickerListMultiple

/**
 * Floor names come from thisSub, with null entries dropped and an empty list if there are none.
 * The adapter's current data is passed as the current selection, and floorPickResult writes the
 * picked names back into the adapter.
 */
internal fun BoxManagerEditActivity.floorPickerClick(
    thisSub: ResRoomTabModel.RetData,
    floorRv: BaseQuickAdapter<String, EasyHolder<String>>
) = { _: RelativeLayout ->
    pickerListMultiple(
        "楼层", thisSub.floorList?.mapNotNull { it?.name } ?: listOf(),
        floorRv.data,
        floorPickResult(floorRv)
    )
}

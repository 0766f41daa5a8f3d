/*
 * Fills the box edit screen from a fetched box detail and wires the tech-room picker. The flag dt
 * is set from the box channel and decides which of the two channel sections is visible. The box's
 * join entries are split by join type into the floor and room-type adapters. The selected tech
 * rooms are rebuilt from the detail's ids, and the tech-room field text is taken from that
 * selection.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.switchmaterial.SwitchMaterial
import com.torvivo.www.R
import com.torvivo.www.net.model.ResBoxDetailV2Model
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoInputView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerListMultiple

internal suspend fun BoxManagerEditActivity.fillBoxEdit(
    boxDetail: ResBoxDetailV2Model?,
    floorRv: BaseQuickAdapter<String, EasyHolder<String>>,
    roomTypeRv: BaseQuickAdapter<String, EasyHolder<String>>
) {
    // The click handler reads techRoomList and selTechRoomList when it runs, so it uses the lists
    // as filled later in this function.
    findViewById<InfoInputShowView>(R.id.box_edit_tech_room).onClick {
        pickerListMultiple(
            "技师房", techRoomList.mapNotNull { it.name },
            selTechRoomList.mapNotNull { it.name }
        ) { pickedNames ->
            selTechRoomList.clear()
            // Selection is rebuilt by name, so every tech room sharing a picked name is selected;
            // picking ["A"] with two rooms named "A" adds both.
            selTechRoomList.addAll(techRoomList.filter { it.name in pickedNames })
            findViewById<InfoInputShowView>(R.id.box_edit_tech_room)
                .setValue(selTechRoomList.mapNotNull { it.name }.joinToString("、"))
        }
    }

    // Only channel 1 sets dt; a null detail or any other channel leaves it false.
    dt = boxDetail?.retData?.deviceBox?.channel == 1
    findViewById<InfoInputView>(R.id.box_edit_name).value = boxDetail?.retData?.deviceBox?.name
    findViewById<InfoInputShowView>(R.id.box_edit_channel).setValue(if (dt) "大厅" else "钟房")
    findViewById<InfoInputView>(R.id.box_edit_org_name).value = boxDetail?.retData?.deviceBox?.orgName
    findViewById<InfoInputView>(R.id.box_edit_mac).value = boxDetail?.retData?.deviceBox?.mac
    findViewById<SwitchMaterial>(R.id.box_edit_is_show_tech).isChecked =
        boxDetail?.retData?.deviceBox?.isShowTech == true
    // The two channel sections are mutually exclusive: dt shows section 1 and hides section 2.
    findViewById<LinearLayoutCompat>(R.id.box_edit_channel_1).visibility = if (dt) View.VISIBLE else View.GONE
    findViewById<LinearLayoutCompat>(R.id.box_edit_channel_2).visibility = if (dt) View.GONE else View.VISIBLE
    findViewById<InfoInputShowView>(R.id.box_edit_tech_num).setValue(boxDetail?.retData?.deviceBox?.techNum)

    // Join type 2 entries feed the floor list and type 1 entries feed the room-type list; entries
    // with a null name are dropped.
    floorRv.setNewInstance(
        boxDetail?.retData?.deviceBox?.deviceBoxJoinList?.filter { it?.joinType == 2 }?.mapNotNull { it?.joinName }
            ?.toMutableList()
    )
    roomTypeRv.setNewInstance(
        boxDetail?.retData?.deviceBox?.deviceBoxJoinList?.filter { it?.joinType == 1 }?.mapNotNull { it?.joinName }
            ?.toMutableList()
    )

    // Clearing first keeps a repeated fill from duplicating entries; with no detail the id list is
    // empty, so nothing is selected.
    selTechRoomList.clear()
    selTechRoomList.addAll(techRoomList.filter { it.id in (boxDetail?.retData?.techRoomList?.map { it.techRoomId } ?: listOf()) })

    // Names are joined with "、", so a selection of "A" and "B" shows "A、B".
    findViewById<InfoInputShowView>(R.id.box_edit_tech_room)
        .setValue(selTechRoomList.mapNotNull { it.name }.joinToString("、"))

    // When dt is false this field is not written and keeps its previous value.
    if (dt) findViewById<InfoInputShowView>(R.id.box_edit_show_type).setValue(boxDetail?.retData?.deviceBox?.roomNum)
}

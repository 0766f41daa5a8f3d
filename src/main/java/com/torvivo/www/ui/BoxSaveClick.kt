/*
 * Handles the save tap on the box edit screen. It first checks that at least one tech room is
 * selected and that the tech-number field is filled. It then builds a DeviceBox from the
 * activity's input views, the signed-in user's org, and the names held in the floor and room-type
 * adapters. Finally it opens a confirmation dialog. The activity's dt flag decides which fields
 * are filled. BoxSaveDialogAction sends the request when the dialog is submitted.
 */
package com.torvivo.www.ui

import android.text.TextUtils
import android.widget.Button

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.switchmaterial.SwitchMaterial
import com.torvivo.www.R
import com.torvivo.www.net.model.BoxTechRoomModel
import com.torvivo.www.net.model.ResRoomTabModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.bean.DeviceBox
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoInputView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.dialog.dialog

import kotlin.Unit

/**
 * The floor and room-type adapters hold names only, and data supplies the ids those names map back
 * to.
 */
class BoxSaveClick(
    private val activity: BoxManagerEditActivity,
    private val boxId: String,
    private val floorRv: BaseQuickAdapter<String, EasyHolder<String>>,
    private val roomTypeRv: BaseQuickAdapter<String, EasyHolder<String>>,
    private val data: ResRoomTabModel.RetData
) : (Button) -> Unit {
    override fun invoke(it: Button) {
        // Each check shows a toast and returns early, so no DeviceBox is built and no dialog
        // opens.
        if (activity.selTechRoomList.isEmpty()) {
            activity.showToast("请选择需要绑定的技师房")
            return
        }
        // This check runs before dt is looked at, so the field must be filled in either mode.
        if (TextUtils.isEmpty(activity.findViewById<InfoInputShowView>(R.id.box_edit_tech_num).value)) {
            activity.showToast("请选择显示人数")
            return
        }
        val deviceBox = DeviceBox().apply {
            id = boxId
            // channel is 1 when dt is set and 2 otherwise, and the same flag picks the branch
            // below.
            channel = if (activity.dt) 1 else 2
            mac = activity.findViewById<InfoInputView>(R.id.box_edit_mac).value
            this.name = activity.findViewById<InfoInputView>(R.id.box_edit_name).value
            orgId = activity.getUser().orgId
            orgName = activity.getUser().orgName
            if (activity.dt) {
                showTech = activity.findViewById<SwitchMaterial>(R.id.box_edit_is_show_tech).isChecked
                // Floors are joined with type 2, room types with type 1
                deviceBoxJoinList = floorRv.data.map { floorName ->
                    DeviceBox.DeviceBoxJoin().apply {
                        // Matching is by name. If two floors share a name, the first one's id is
                        // used. If no name matches, the join object is still added with none of
                        // these fields set here.
                        data.floorList?.firstOrNull { it?.name == floorName }?.let {
                            joinId = it.id
                            joinName = it.name
                            joinType = 2
                            orgId = activity.getUser().orgId
                        }
                    }
                } + roomTypeRv.data.map { roomTypeName ->
                    DeviceBox.DeviceBoxJoin().apply {
                        data.roomTypeList?.firstOrNull { it?.name == roomTypeName }?.let {
                            joinId = it.id
                            joinName = it.name
                            joinType = 1
                            orgId = activity.getUser().orgId
                        }
                    }
                }
                // In this branch roomNum comes from the show-type view, and techNum is not set.
                roomNum = activity.findViewById<InfoInputShowView>(R.id.box_edit_show_type).value
            } else {
                techNum = activity.findViewById<InfoInputShowView>(R.id.box_edit_tech_num).value
            }
        }
        // Only the id and name of each selected tech room are copied.
        val techRoomList = activity.selTechRoomList.map { techRoom ->
            BoxTechRoomModel().apply {
                techRoomId = techRoom.id
                techRoomName = techRoom.name
            }
        }
        // Nothing is sent here. The built box and list are captured by BoxSaveDialogAction and
        // used when the user submits.
        activity.dialog("是否保存盒子", onSubmit = BoxSaveDialogAction(activity, deviceBox, techRoomList))
    }
}

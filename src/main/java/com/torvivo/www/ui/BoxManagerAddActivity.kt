/*
 * Builds the form for adding a device box and submits it. The MAC comes from the launching intent,
 * and the org comes from the current user. Two network loads fill the pickers: the tech-room type
 * list fills the tech-room picker, and the room tab fills the floor and room-type pickers. The
 * submit button is wired inside the room-tab callback, and it reads state shared across the
 * screen: the selected tech rooms, the floor and room-type adapter data, and the picker fields.
 * After the user confirms, it sends the box plus its tech-room bindings through boxAddV2 and
 * returns RESULT_OK on success.
 */
package com.torvivo.www.ui

import kotlinx.coroutines.flow.mapNotNull
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.switchmaterial.SwitchMaterial
import com.torvivo.www.R
import com.torvivo.www.net.model.BoxTechRoomModel
import com.torvivo.www.net.model.ResRoomTechTypeListModel
import com.torvivo.www.net.model.bean.DeviceBox
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoInputView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.picker.pickerListMultiple
import com.torvivo.www.utils.withRecyclerView

/**
 * techRoomList keeps the full loaded list, and selTechRoomList keeps the subset the user picked;
 * the picked names are mapped back to these objects, so both lists must stay in step.
 */
class BoxManagerAddActivity : BaseActionbarActivity(R.layout.activity_box_manager_add) {

    //获取所有的技师房
    private val techRoomList = mutableListOf<ResRoomTechTypeListModel.RetData>()

    //选中的技师房
    private val selTechRoomList = mutableListOf<ResRoomTechTypeListModel.RetData>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("添加盒子")


        // If the intent has no "id" extra, getStringExtra yields null and the MAC field gets null.
        findViewById<InfoInputView>(R.id.box_add_mac).value = intent.getStringExtra("id")

        //判断是否是通道1
        var isChannel1 = false

        findViewById<InfoInputShowView>(R.id.box_add_channel).value = "钟房"

        // The two channel blocks are toggled opposite each other from the same flag; with
        // isChannel1 false, block 1 is hidden and block 2 is shown.
        findViewById<LinearLayoutCompat>(R.id.box_add_channel_1).visibility =
            if (isChannel1) View.VISIBLE else View.GONE

        findViewById<LinearLayoutCompat>(R.id.box_add_channel_2).visibility =
            if (isChannel1) View.GONE else View.VISIBLE



        // The current field value is passed in as the preselected entry, and the picked entry is
        // written back; this value is only read in the channel-1 branch on submit.
        findViewById<InfoInputShowView>(R.id.box_add_show_type).onClick { view ->
            pickerList(
                "显示样式",
                mutableListOf("<10", "10~30", "30~60", "60~100", ">100"), view.value
            ) {
                view.value = it
            }
        }
        // Submit requires this field in either channel, but only the channel-2 branch copies it
        // into techNum.
        findViewById<InfoInputShowView>(R.id.box_add_tech_num).onClick { view ->
            pickerList(
                "显示人数",
                mutableListOf("1~15", "1~30", "15~30", "30~60", "60~100", ">100"), view.value
            ) {
                view.value = it
            }
        }


        // Builds a deletable text-item list on the given RecyclerView
        val withRv: (RecyclerView) -> BaseQuickAdapter<String, EasyHolder<String>> = {
            adapterCreate<String, String>(
                R.layout.item_show_delete
            ) {
                // Each row shows its string, and the delete button removes it from the adapter, so
                // adapter data always equals picks minus deletions; it feeds both the picker
                // preselection and the join list.
                onHasItem {
                    setText(R.id.item_show_text, this)
                    setClick(R.id.item_show_delete) {
                        removeItem()
                    }
                }
            }.withRecyclerView(it)
        }
        //楼层列表
        val floorRv = withRv(findViewById(R.id.box_add_floor_rv))
        //可下客房类型列表
        val roomTypeRv = withRv(findViewById(R.id.box_add_room_type_rv))


        //技师类型列表
        netClient.getRoomTechTypeList().mapNotNull { it.retData }
            .sub {
                // Clearing before adding replaces the list, so a repeated emission does not
                // duplicate rooms.
                techRoomList.clear()
                techRoomList.addAll(this)

                //展示技师房列表
                findViewById<InfoInputShowView>(R.id.box_add_tech_room).onClick { view ->
                    pickerListMultiple(
                        "显示技师房", techRoomList.mapNotNull { it.name }, selTechRoomList.mapNotNull { it.name }
                    ) {
                        // The selection is rebuilt by filtering techRoomList by the picked names,
                        // so order follows the loaded list; for example, picks [B, A] against [A,
                        // B, C] give [A, B], and duplicate names would all be selected.
                        view.value = it.joinToString("、")
                        selTechRoomList.clear()
                        selTechRoomList.addAll(
                            techRoomList.filter { data ->
                                it.contains(data.name)
                            })
                    }
                }

            }

        //房间类型
        netClient.getRoomTab().mapNotNull { it.retData }
            .sub {
                // roomTab is captured so the pickers and submit resolve names against this
                // emission's data.
                val roomTab = this

                //楼层点击
                findViewById<RelativeLayout>(R.id.box_add_floor).onClick {
                    // A null floorList gives an empty picker, and null entries or names are
                    // dropped; the adapter's current strings are preselected.
                    pickerListMultiple("楼层", roomTab.floorList?.mapNotNull { it?.name }
                        ?: listOf(), floorRv.data
                    ) {
                        // setNewInstance replaces the adapter data with the picked names.
                        floorRv.setNewInstance(it.toMutableList())
                    }
                }
                //房间类型
                findViewById<RelativeLayout>(R.id.box_add_room_type).onClick {
                    pickerListMultiple("类型", roomTab.roomTypeList?.mapNotNull { it?.name }
                        ?: listOf(), roomTypeRv.data
                    ) {
                        roomTypeRv.setNewInstance(it.toMutableList())
                    }
                }

                // Submit is wired only after the room tab list loads, because the join lists map
                // picked names back to ids through roomTab; until then tapping submit does nothing.
                findViewById<Button>(R.id.box_add_submit).onClick {

                    // Checks run in order, tech rooms before head count, and stop at the first
                    // failure with a toast; the box name is not checked.
                    if (selTechRoomList.isEmpty()) {
                        showToast("请选择需要绑定的技师房")
                        return@onClick
                    }

                    if (TextUtils.isEmpty(findViewById<InfoInputShowView>(R.id.box_add_tech_num).value)) {
                        showToast("请选择显示人数")
                        return@onClick
                    }

                    val box = DeviceBox()
                    // The channel is encoded as 1 or 2 from the same flag that chose the visible
                    // block.
                    box.channel = if (isChannel1) 1 else 2
                    box.mac = findViewById<InfoInputView>(R.id.box_add_mac).value
                    box.name = findViewById<InfoInputView>(R.id.box_add_name).value
                    box.orgId = getUser().orgId
                    box.orgName = getUser().orgName

                    if (isChannel1) {

                        // showTech, the join list and roomNum are set only for channel 1.
                        box.showTech = findViewById<SwitchMaterial>(R.id.box_add_is_show_tech).isChecked

                        // Floor joins (joinType 2) come first, followed by room-type joins
                        // (joinType 1); each name is looked up by its first match in roomTab.
                        box.deviceBoxJoinList =
                            floorRv.data.map { floor ->
                                DeviceBox.DeviceBoxJoin().apply {
                                    roomTab.floorList?.firstOrNull {
                                        it?.name == floor
                                    }?.let {
                                        joinId = it.id
                                        joinName = it.name
                                        joinType = 2
                                        orgId = getUser().orgId
                                    }
                                }
                            } + roomTypeRv.data.map { room ->
                                DeviceBox.DeviceBoxJoin().apply {
                                    roomTab.roomTypeList?.firstOrNull {
                                        it?.name == room
                                    }?.let {
                                        joinId = it.id
                                        joinName = it.name
                                        joinType = 1
                                        orgId = getUser().orgId
                                    }
                                }
                            }


                        box.roomNum = findViewById<InfoInputShowView>(R.id.box_add_show_type).value

                    } else {
                        // Channel 2 sends only the head-count range.
                        box.techNum = findViewById<InfoInputShowView>(R.id.box_add_tech_num).value
                    }

                    //绑定的技师房ID
                    val techRooms =
                        selTechRoomList.map {
                            // Each selected tech room becomes a binding that carries its id and
                            // name.
                            BoxTechRoomModel().also { data ->
                                data.techRoomId = it.id
                                data.techRoomName = it.name
                            }
                        }

                    // The request is sent only after the user confirms; dialogProgress(me) wraps
                    // the call, and on failure the screen stays open.
                    dialog("是否添加盒子") {
                        netClient.boxAddV2(box, techRooms).dialogProgress(me).sub {
                            if (isSuccess(this@BoxManagerAddActivity)) {
                                showToast("添加成功")
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                    }

                }



            }


        // The org field falls back from orgName to orgId to a placeholder, and is then made
        // read-only.
        findViewById<InfoInputView>(R.id.box_add_org_name).value = this.getUser().let {
            it.orgName ?: it.orgId ?: "暂无"
        }
        findViewById<InfoInputView>(R.id.box_add_org_name).valueEnable = false

    }

}

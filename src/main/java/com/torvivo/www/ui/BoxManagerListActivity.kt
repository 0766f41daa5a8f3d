/*
 * Lists the boxes fetched from the network and lets the user add, edit or delete them. showList
 * requests the box list, skips responses without data and binds each box into a row whose fields
 * depend on whether its channel is 1. The add menu shows a permission notice, then starts a QR
 * scan; onActivityResult looks up the scanned text as a MAC and opens the edit screen for a known
 * box or the add screen otherwise. Both launchers call showList again when their screen returns,
 * so the list is rebuilt from the server.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.integration.android.IntentIntegrator
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.forResult
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.scanStart
import com.torvivo.www.utils.withRecyclerView
import com.tapadoo.alerter.Alerter
import kotlinx.coroutines.flow.mapNotNull

class BoxManagerListActivity : BaseActionbarActivity(R.layout.activity_box_manager_list) {

    private val add = forResult(BoxManagerAddActivity::class.java) {
        showList()
    }

    val edit = forResult(BoxManagerEditActivity::class.java) {
        showList()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("盒子管理")

        onMenu("添加") {
            Alerter.create(this)
                .setTitle("权限说明")
                .setText("盒子添加功能需要相机扫描二维码，需要您授予相机和读取手机存储的权限")
                .setDuration(10_000_000_000L)
                .setBackgroundColorRes(R.color.color_primary)
                .show()

            scanStart()
        }

        showList()
    }

    private fun showList() {
        getNetClient().boxListV2()
            .mapNotNull { it.retData }
            .sub {
                adapterCreate(
                    R.layout.item_box_list,
                    deviceBoxList,
                    R.layout.empty_data
                ) {
                    onHasItem {
                        val deviceBox = this@onHasItem.deviceBox

                        // A null deviceBox gives false here, so it is laid out as a non-channel-1
                        // box.
                        val isChannelOne = deviceBox?.channel == 1

                        setImageResource(
                            R.id.item_box_list_label,
                            if (isChannelOne) R.mipmap.icon_label_dt else R.mipmap.icon_label_zf
                        )

                        setText(R.id.item_box_list_name, deviceBox?.name.getOe())
                        setText(R.id.item_box_list_mac, deviceBox?.mac.getOe())

                        setText(R.id.item_box_list_org_name, deviceBox?.orgName.getOe())

                        setClick(R.id.item_box_list_delete) {
                            dialog("是否删除盒子") {
                                // The id is read from the row's own item, and removeItem runs only
                                // when isSuccess passes, so a failed delete leaves the row in
                                // place.
                                getNetClient().boxDeleteV2(this@onHasItem.deviceBox?.id).dialogProgress(me)
                                    .sub {
                                        if (isSuccess(this@BoxManagerListActivity)) {
                                            removeItem()
                                        }
                                    }
                            }
                        }

                        setClick(R.id.item_box_list_detail) {
                            edit.launch(this@onHasItem.deviceBox?.id)
                        }

                        // The four flags switch together with isChannelOne: the tech-room layout
                        // takes isChannelOne itself and the other three take its negation.
                        setGone(R.id.item_box_list_show_tech_layout, !isChannelOne)
                        setGone(R.id.item_box_list_show_tech_room_layout, isChannelOne)
                        setGone(R.id.item_box_list_show_room_layout, !isChannelOne)
                        setGone(R.id.item_box_list_show_floor_layout, !isChannelOne)

                        if (isChannelOne) {
                            setText(
                                R.id.item_box_list_tech_show,
                                if (deviceBox?.isShowTech == true) "显示" else "不显示"
                            )
                            // Join entries with joinType 1 fill the room text and those with
                            // joinType 2 fill the floor text; null entries are dropped, a null
                            // name shows as "--", and an empty list gives an empty string. For
                            // example, names "A" and null give "A、--".
                            setText(R.id.item_box_list_room,
                                (deviceBox?.deviceBoxJoinList?.filter { it?.joinType == 1 } ?: emptyList())
                                    .filterNotNull().joinToString("、") { it.joinName ?: "--" }
                            )
                            setText(R.id.item_box_list_floor,
                                (deviceBox?.deviceBoxJoinList?.filter { it?.joinType == 2 } ?: emptyList())
                                    .filterNotNull().joinToString("、") { it.joinName ?: "--" }
                            )
                            // The same view shows roomNum for channel 1 and techNum otherwise,
                            // with "--" for null.
                            setText(R.id.item_box_list_tech_room_num, deviceBox?.roomNum ?: "--")
                        } else {
                            setText(R.id.item_box_list_tech_room_num, deviceBox?.techNum ?: "--")
                            // When techRoomList is null or empty the box's own techRoomName is
                            // shown; otherwise every entry's techRoomName is joined.
                            setText(R.id.item_box_list_tech_room_name, if (this@onHasItem.techRoomList.isNullOrEmpty()) deviceBox?.techRoomName else this@onHasItem.techRoomList?.map { it.techRoomName.getOe() }?.joinToString("、"))
                        }

                    }
                }.withRecyclerView(findViewById<RecyclerView>(R.id.box_manager_list_rv))
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // parseActivityResult returns null for results that are not from the scanner, and a
        // cancelled scan has null contents, so nothing is requested in either case.
        val scanContent = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)

        scanContent?.contents?.let {
            getNetClient().getDeviceBoxByMacV2(it).dialogProgress(me).sub {
                // A response with a deviceBox means the MAC is already registered; otherwise the
                // scanned text is passed to the add screen.
                if (retData?.deviceBox != null) {
                    edit.launch(retData?.deviceBox?.id)
                } else {
                    add.launch(scanContent?.contents)
                }
            }
        }
    }
}

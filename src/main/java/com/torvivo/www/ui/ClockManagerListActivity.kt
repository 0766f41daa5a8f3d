/*
 * Lists the store's clock devices with the rooms they are bound to, and binds a tapped device to a
 * picked room. load fetches the device list, fills the count line and replaces the adapter data. A
 * row tap runs bindRoom, which goes through a room picker and a confirm dialog before sending the
 * binding. A successful binding calls load again, so the list and counts show the new room.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.ClockDeviceModel
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerRoom
import com.torvivo.www.utils.withRecyclerView

/**
 * 报钟器管理: the store's clock-reporting devices, each with the room it serves. Tapping a device
 * picks a room and binds the device to it. Pull down to reload.
 */
class ClockManagerListActivity : BaseActionbarActivity(R.layout.activity_clock_manager_list) {

    private val adapter by lazy {
        adapterCreate(R.layout.item_clock_device, emptyList<ClockDeviceModel>(), R.layout.empty_data_img2) {
            onHasItem {
                // A blank host counts as missing, so the row shows 报钟器 plus the id, or just 报钟器
                // when the id is null.
                setText(R.id.item_clock_device_name, host?.takeIf { it.isNotBlank() } ?: "报钟器${id ?: ""}")
                setText(R.id.item_clock_device_room, "绑定房间：%s".format(roomCode?.takeIf { it.isNotBlank() } ?: "未绑定"))
                setText(R.id.item_clock_device_bind, if (roomCode.isNullOrBlank()) "绑定房间" else "更换房间")
            }
            onItemClick { bindRoom(item) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleActivity = "报钟器管理"
        adapter.withRecyclerView(findViewById<RecyclerView>(R.id.clock_manager_rv))
        findViewById<SwipeRefreshLayout>(R.id.clock_manager_refresh).setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        val refresh = findViewById<SwipeRefreshLayout>(R.id.clock_manager_refresh)
        netClient.getClockDeviceList().onBack { refresh.isRefreshing = false }.sub {
            // An unsuccessful answer changes nothing, so the list and count keep their last
            // values.
            if (isSuccess(me)) {
                val devices = retData?.filterNotNull() ?: emptyList()
                findViewById<TextView>(R.id.clock_manager_count).text =
                    "共%d台，已绑定%d台".format(devices.size, devices.count { !it.roomCode.isNullOrBlank() })
                adapter.setNewInstance(devices.sortedBy { it.roomCode ?: "\uFFFF" }.toMutableList())
            }
        }
    }

    /** Picks a room for the device and, once confirmed, sets the device as that room's clock. */
    private fun bindRoom(device: ClockDeviceModel) {
        pickerRoom(title = "选择绑定房间") { room ->
            val code = room.roomCode ?: return@pickerRoom
            dialog("是否将报钟器绑定到%s".format(code)) {
                netClient.optClockDevice(code, device.id, null).dialogProgress(me).sub {
                    if (isSuccess(me)) {
                        showToast("绑定成功")
                        load()
                    }
                }
            }
        }
    }
}

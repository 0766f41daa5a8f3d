/*
 * Lists the attendance WiFi networks stored on the server, lets the user add the network the
 * device is connected to, and lets them delete an entry with a long press. Adding requires
 * location permission and an enabled network location provider. The shared has flag blocks
 * duplicate adds: each list fetch recomputes it by comparing stored wifiSSID values with the
 * current BSSID, and deleting the matching entry clears it. A successful add fetches the list
 * again, while a delete only removes the row locally.
 */
package com.torvivo.www.ui

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqKqWifiAddModel
import com.torvivo.www.net.model.ResKqWifiListModel
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.hasWifiConnect
import com.torvivo.www.utils.permissionsRequest
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.wifiInfo
import com.tapadoo.alerter.Alerter
import kotlinx.coroutines.flow.mapNotNull

class KqWifiSettingsActivity : BaseActionbarActivity(R.layout.activity_kq_wifi_settings) {

    /**
     * Stays false until the first list response arrives, so an add tapped before then is not
     * blocked as a duplicate.
     */
    var has = false            //当前连接的WiFi是否已在列表中
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("考勤设置")
        onMenu("添加") {
            Alerter.create(this)
                .setTitle("权限说明")
                .setText("考勤功能精准的位置信息，需要您授予位置信息权限")
                .setDuration(10000000000)
                .setBackgroundColorRes(R.color.color_primary)
                .show()
            // The permission banner shown above is hidden only after both checks pass; if either
            // check fails it stays on screen.
            sub(permissionsRequest(Manifest.permission.ACCESS_FINE_LOCATION)) {//获取权限
                val xysq = firstOrNull()?.isGranted   //获取定位权限状态
                // isOpenGps runs only when permission was granted, and it shows its own toast
                // before this one.
                if (xysq != true || !isOpenGps()) {  //未获取到权限或未打开位置信息则跳出
                    showToast("无法获取wifi权限")
                    return@sub
                }
                Alerter.hide()//隐藏授权弹窗
                if (!hasWifiConnect)//是否连接wifi
                    return@sub dialog("当前未连接WiFi网络")
                if (has)  //是否添加重复
                    return@sub dialog("当前已经有了该WiFi")
                dialogCustom(R.layout.dialog_wifi_add) {//弹窗添加
                    // Quotes are stripped from the SSID for display and storage; the BSSID goes
                    // into wifiSSID, the field the duplicate check compares.
                    val wifiMac = wifiInfo.ssid.replace("\"", "")
                    val bssid = wifiInfo.bssid
                    setText(R.id.dialog_wifi_add_name, wifiMac)//显示WiFi名称
                    setText(R.id.dialog_wifi_add_mac, bssid)//显示mac地址
                    dismissBy(R.id.dialog_wifi_add_cancel)//取消
                    dismissBy(R.id.dialog_wifi_add_submit) {   //添加提交
                        sub(netClient.kqWifiAdd(ReqKqWifiAddModel.Wifis().apply {//请求网络
                            this.wifiName = wifiMac
                            this.wifiSSID = bssid
                        }).dialogProgress(me)) {
                            if (!isSuccess(this@KqWifiSettingsActivity)) return@sub
                            // The whole list is fetched again, which also recomputes has.
                            showWifis()  //刷新wifi列表
                        }
                    }
                }
            }
        }
        showWifis()       //展示wifi列表
    }

    private fun showWifis() {
        val flow = netClient.kqWifiList()     //wifi列表
        sub(flow.mapNotNull { it.retData }) {
            has = find { it?.wifiSSID == wifiInfo.bssid } != null
            // Null entries are dropped for display, though the duplicate check above ran over the
            // unfiltered list.
            val adapter = adapterCreate<ResKqWifiListModel.RetData>(R.layout.item_wifi_settings, filterNotNull()) {
                onHasItem {
                    setText(R.id.item_wifi_name, wifiName)
                    setText(R.id.item_wifi_mac, wifiSSID)
                }
                onItemClickLong {
                    dialog("是否删除wifi") {
                        sub(netClient.kqWifiDelete(item.id).dialogProgress(me)) {//请求网络
                            if (!isSuccess(this@KqWifiSettingsActivity)) return@sub
                            removeItem()
                            // has becomes false only when the deleted row held the current BSSID;
                            // deleting any other row leaves it unchanged.
                            has = has && item.wifiSSID != wifiInfo.bssid //重置has状态
                        }
                    }
                }
            }
            // A new adapter is built and attached on every fetch.
            adapter.withRecyclerView(findViewById<RecyclerView>(R.id.kq_wifi_rv))
        }
    }

    fun isOpenGps(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the network provider is checked, so the GPS provider alone being on still counts as
        // disabled.
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER).also {
            if (!it) showToast("请开启定位服务")
        }
    }
}

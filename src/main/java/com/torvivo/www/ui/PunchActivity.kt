/*
 * Shows an attendance punch screen with the user's code, name, date, avatar and a clock that
 * refreshes every second. Each event from networkFlow resets supportDoAttCard and, when Wi-Fi is
 * connected, asks the server whether that network may be used for punching. Only a true answer
 * calls update(), which loads the attendance record, fills the on/off-duty rows and sets up the
 * punch button. The button reads supportDoAttCard, and a successful punch calls update() again so
 * the screen shows the new state.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.ReqDoAttCardModel
import com.torvivo.www.net.model.user
import com.torvivo.www.net.wifi.WiFiPunchHelper
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getNow
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.hasWifiConnect
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.jumpToWifiSettings
import com.torvivo.www.utils.loadUrl
import com.torvivo.www.utils.networkFlow
import com.torvivo.www.utils.now
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.wifiInfo
import kotlinx.android.synthetic.main.activity_punch.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

class PunchActivity : BaseActionbarActivity(){

    // 当前Wifi支持打卡
    var supportDoAttCard : Boolean = false

    // The Wi-Fi check of the latest network change
    private var wifiCheck: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_punch)
        setTitleActivity("考勤打卡")
        // The attendance statistics (考勤 - 统计) open from the punch screen's menu.
        onMenu("统计") { jump(PunchStatisticsActivity::class.java) }


        punch_name.text = "${user.code} ${user.name}"
        punch_date.text = getNow("yyyy-MM-dd EE")
        punch_avatar.loadUrl("" , if (user.sex == 0) R.mipmap.ic_default_female else R.mipmap.ic_default_male)

        WiFiPunchHelper.getWiFiBean(this)
        sub(networkFlow) {
            // Reset before anything else, so the button refuses to punch while the new check is
            // pending or when Wi-Fi is gone.
            supportDoAttCard = false
            // A check still running for the network before is dropped, so its late answer cannot decide this one.
            wifiCheck?.cancel()
            if (hasWifiConnect){
                // The returned Job is kept so the next network event can cancel this check. A
                // response without retData maps to null.
                wifiCheck = sub(netClient.vailWifi(wifiInfo.ssid, wifiInfo.bssid).map { it.retData?.result }){
                    // A null result counts as not allowed.
                    supportDoAttCard = this ?: false
                    if (supportDoAttCard){
                        punch_wifi.text = "当前WIFI可打卡"
                        // Every network change that lands on an accepted Wi-Fi runs update()
                        // again, which subscribes to a fresh attendance request.
                        update()
                    }
                    else
                        punch_wifi.text = "当前WIFI不可打卡"
                }
            }else{
                punch_wifi.text = "wifi未连接"
            }
        }

        // Sets the time before the ticking flow below is collected.
        punch_time.text = formatDate("HH:mm" , now)
        // 循环刷新当前时间
        sub((Int.MAX_VALUE downTo 0).asFlow().onEach {
            // Each element sets the time first and then waits 1000 ms. With Int.MAX_VALUE + 1
            // elements at one per second, the flow would last about 68 years, so it does not run
            // out while the screen is open.
            punch_time.text = formatDate("HH:mm" , now)
        }.onEach { delay(1000L) })
        punch_wifi.onClick {
            jumpToWifiSettings()
        }
    }

    fun update(){
        // Responses that fail isSuccess are dropped, and so are those without retData. The block
        // runs with the record as its receiver.
        sub(netClient.perAttResponse.filter { it.isSuccess(this@PunchActivity) }.mapNotNull { it.retData }){
            punch_time_on.text = "上班 ${stime.oe1}"
            punch_time_off.text = "下班 ${etime.oe1}"
            punch_date.text = "${attDate} ${attWeek}"
            // An empty punch-in value shows the unchecked icon and "未打卡". Otherwise it shows the
            // checked icon and the value itself.
            if (oStimeStr.oe.isEmpty()){
                var  drawable =  resources.getDrawable(R.mipmap.user_kaoqin_gougou_n)
                // setCompoundDrawables draws with the drawable's existing bounds, so without
                // setBounds the icon would not appear.
                drawable.setBounds(0, 0,  drawable.minimumWidth , drawable.minimumHeight )
                punch_time_on_status.setCompoundDrawables(drawable, null, null, null)
                punch_time_on_status.text = "未打卡"
            }
            else{
                var  drawable =  resources.getDrawable(R.mipmap.user_kaoqin_gougou)
                drawable.setBounds(0, 0,  drawable.minimumWidth , drawable.minimumHeight )
                punch_time_on_status.setCompoundDrawables(drawable, null, null, null)
                punch_time_on_status.text = oStimeStr.oe
            }
            if (oEtimeStr.oe.isEmpty()){
                var  drawable =  resources.getDrawable(R.mipmap.user_kaoqin_gougou_n)
                drawable.setBounds(0, 0,  drawable.minimumWidth , drawable.minimumHeight )
                punch_time_off_status.setCompoundDrawables(drawable, null, null, null)
                punch_time_off_status.text = "未打卡"
            }
            else{
                var  drawable =  resources.getDrawable(R.mipmap.user_kaoqin_gougou)
                drawable.setBounds(0, 0,  drawable.minimumWidth , drawable.minimumHeight )
                punch_time_off_status.setCompoundDrawables(drawable, null, null, null)
                punch_time_off_status.text = oEtimeStr.oe
            }
            // Mode 0 shows the disabled button image. The click handler below also refuses to
            // punch in mode 0.
            punch_btn.background = resources.getDrawable(
                    if (doAttCardMode == 0)
                    R.mipmap.icon_btn_disb
                else
                    R.mipmap.icon_btn
            )
            punch_msg.text = msg

            // Status labels are hidden when their text is empty.
            tv_s_status.visibility = if (clockinOnWork.oe.isEmpty()) View.GONE else View.VISIBLE
            tv_e_status.visibility = if (clockinOffWork.oe.isEmpty()) View.GONE else View.VISIBLE

            tv_s_status.text = clockinOnWork
            tv_e_status.text = clockinOffWork
            punch_status.text = doAttCardModeName.oe

            // Builds the request from this record's ids, times and mode, which is sent as doType.
            // On success it sends 2 over socketClient and reloads the record.
            val doAtt = {
                sub(netClient.doAttCard(ReqDoAttCardModel(me).apply {
                    attId = this@sub.attId
                    stime = this@sub.stime
                    etime = this@sub.etime
                    classId = this@sub.classId
                    personName = user.name
                    personCode = user.code
                    doType = this@sub.doAttCardMode
                })){
                    if (isSuccess(this@PunchActivity)){
                        showToast(doAttCardModeName + "成功")
                        socketClient.sendInter(2)
                        update()
                    }
                }
            }
            // The handler is set again each time a record arrives, so it uses the latest record's
            // mode and ids.
            punch_btn.onClick {
                // Both conditions must hold. For example, mode 0 on an accepted Wi-Fi still gets
                // the toast.
                if (doAttCardMode != 0 && supportDoAttCard){
                    // Users with isTech must first pass authCheck with this code before the punch
                    // is sent. Other users punch directly.
                    if (user.isTech){
                        authCheck("APP_JSD_CZ_KQ" , {
                                doAtt()
                        })
                    }else{
                        doAtt()
                    }
                }else{
                    showToast("当前不支持打卡")
                }
            }
        }
    }
}

/*
 * Shows the main screen: a four-page ViewPager2 that changes page only through clicks on its tab
 * views, plus a separate button that opens a room picker and then a call picker. On creation it
 * starts ClockService, fetches the org settings over the network, listens for pushed updates to
 * them on the socket, and starts loading several repository caches. sysOrgSet is written both by
 * the network response and by the socket listener. Only the network path sends the bus event and
 * refreshes the channel cache. Pressing back opens the launcher instead of closing the screen.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.reflect.TypeToken
import com.huawei.hms.base.ui.LogUtil
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.TYPE_ORG_SET_CHANGED
import com.torvivo.www.net.filterBase
import com.torvivo.www.net.model.RetDataOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.repository.AreaRepository
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.repository.RoomRepository
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.socket.ClockService
import com.torvivo.www.themes.ThemesUtil
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.fragment.HomeAnalyseFragment
import com.torvivo.www.ui.fragment.HomeManagerFragment
import com.torvivo.www.ui.fragment.ManagerFragment
import com.torvivo.www.ui.fragment.UserProfileManagerFragment
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.shp
import com.torvivo.www.utils.str
import com.torvivo.www.utils.dialog.dialogAccountSecurity
import com.torvivo.www.utils.picker.pickerCall
import com.torvivo.www.utils.picker.pickerRoom
import kotlinx.android.synthetic.main.activity_home_manager.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.onEach

//首页面
class HomeManagerActivity : BaseActivity(R.layout.activity_home_manager) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.shared().translucentStatusBar(this, true)
        // From Android O on, a service started from the app must be started with
        // startForegroundService and must call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(Intent(this, ClockService::class.java))
        } else {
            startService(Intent(this, ClockService::class.java))
        }

        // A null code list counts as having no permission. Without APP_GL, the fourth tab only
        // shows a toast.
        val authGl = getUser().authCodeList.orEmpty().contains("APP_GL") //app 管理

        home_manager_vp.adapter = adapterViewPager(
            this, listOf(
            HomeManagerFragment()//首页
            , HomeAnalyseFragment()
            , ManagerFragment()//管理
            , UserProfileManagerFragment())//我的
        )
        // The list order matches the pager pages, so indexOf(clk) gives the page index. For
        // example, home_manager_4 is index 2, ManagerFragment. home_manager_3 is not in this list
        // and never switches the page.
        val lis = listOf(home_manager_1, home_manager_2, home_manager_4, home_manager_5)
        lis.forEach { clk ->
            clk?.onClick {
                // The analysis tab selects itself and its page only inside the callback that
                // authReportCheck runs after checking APP_YYFX.
                if (clk == home_manager_2) {
                    authReportCheck("APP_YYFX") {
                        lis.filterNotNull().forEach { it.isSelected = it == clk }
                        home_manager_vp.setCurrentItem(lis.indexOf(clk), false)
                    }
                } else if (!authGl && clk == home_manager_4) {
                    showToast("您没有此权限")
                } else {
                    lis.filterNotNull().forEach { it.isSelected = it == clk }
                    home_manager_vp.setCurrentItem(lis.indexOf(clk), false)
                }
            }
        }
        // With swiping disabled, the tab click handlers are the only way to change page, so their
        // permission checks cannot be skipped.
        home_manager_vp.isUserInputEnabled = false
        // A limit of 4 covers every other page from any position, so all four fragments stay
        // alive.
        home_manager_vp.offscreenPageLimit = 4
        home_manager_1.isSelected = true
        home_manager_vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Only page 0 uses the false status bar mode. Every other page restores the true
                // mode that was set at startup.
                if (position == 0) {
                    StatusBarUtil.shared().translucentStatusBar(this@HomeManagerActivity, false)
                } else {
                    StatusBarUtil.shared().translucentStatusBar(this@HomeManagerActivity, true)
                }
            }
        })
        home_manager_3.onClick {
            // The picked room's code is passed to pickerCall as a string, or as null if the room
            // has no code.
            pickerRoom(listOf(2, 4, 6, 8), block = { room ->
                pickerCall(room.roomCode?.str)
            })
        }

        lifecycleScope.launch {
            ReportAuthRepository.shared().getReportOrgAuth(app)
        }
        busListenRepay(Bus.CODE_ACCOUNT_SECURITY) {
            dialogAccountSecurity()
        }
        getOrgConfig()

        // 监听门店配置推送（类型 90）并更新缓存
        socketClient.filterBase.onEach {
            // Collection runs in lifecycleScope, so it stops with the activity. A null payload or
            // null parse result leaves sysOrgSet unchanged.
            if (it.requestType == TYPE_ORG_SET_CHANGED) {
                it.retData?.let { res ->
                    GSON.fromJson<RetDataOrg>(res, object : TypeToken<RetDataOrg>() {}.type)?.let { data ->
                        LogUtil.e("IsMainThread",(Thread.currentThread() == Looper.getMainLooper().thread).toString())
                        sysOrgSet = data
                    }
                }
            }
        }.launchIn(lifecycleScope)
        // These loads start while the org settings request is still in flight, so they do not wait
        // for sysOrgSet.
        RoomRepository.shared().loadData()
        TechRepository.shared().loadData()
        HandCardRepository.shared().loadData()
        ThemesUtil.shared().loadData()
        AreaRepository.shared().loadData()
    }

    private fun getOrgConfig() {
        // On success, the first entry becomes sysOrgSet, or null if the list is empty. The bus
        // event, the channel cache and the FyRepository loads all run after that assignment, so
        // they see the new settings.
        netClient.getOrgSetList().sub {
            if (isSuccess(this@HomeManagerActivity)) {
                sysOrgSet = retData?.firstOrNull()
                busSend(Bus.CODE_GET_ORG_SET_CHANGED)
                initChannelCache()
                FyRepository.shared().loadIncInfo()
                FyRepository.shared().loadRealNameState()
            }
        }
    }

    private fun initChannelCache() {
        // Missing settings or a zero timeChannel leave any stored key_channel as it was.
        if (sysOrgSet != null && sysOrgSet?.timeChannel != 0) {
            getMe().shp.edit {
                putInt("key_channel", sysOrgSet?.timeChannel.oe)
            }
        }
    }

    // 返回桌面
    override fun onBackPressed() {
        // Sending the home intent moves the user to the launcher without finishing this activity.
        val home = Intent(Intent.ACTION_MAIN)
        home.addCategory(Intent.CATEGORY_HOME)
        startActivity(home)
    }
}

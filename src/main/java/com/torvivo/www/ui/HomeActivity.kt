/*
 * Hosts the technician's main screen: a four-page ViewPager2 driven by tab views, plus a separate
 * help button gated by a permission code. On creation it starts ClockService and ServiceHuawei and
 * picks one of three onboarding paths for battery, notification and do-not-disturb settings. It
 * also loads the organisation settings over the network and keeps them current from socket pushes,
 * and it starts the tech, room and area repository loads. Tab clicks and changeToIndex both keep
 * the tab views' selected state in line with the current page.
 */
package com.torvivo.www.ui

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.google.gson.reflect.TypeToken
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.TYPE_ORG_SET_CHANGED
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.model.RetDataOrg
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.setSysOrgSet
import com.torvivo.www.repository.AreaRepository
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.repository.RoomRepository
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.service.ServiceHuawei
import com.torvivo.www.socket.ClockService
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.fragment.CommissionFragment
import com.torvivo.www.ui.fragment.HomeFragment
import com.torvivo.www.ui.fragment.MsgFragment
import com.torvivo.www.ui.fragment.UserProfileFragment
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.enableBattle
import com.torvivo.www.utils.enableNotify
import com.torvivo.www.utils.forResult
import com.torvivo.www.utils.getGSON
import com.torvivo.www.utils.getNotificationManager
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.isBatteryOptimize
import com.torvivo.www.utils.isFirstGuide
import com.torvivo.www.utils.isFirstRunApp
import com.torvivo.www.utils.isNotificationEnabled
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.permissionsRequest
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogAccountSecurity
import kotlinx.android.synthetic.main.activity_home.*
import kotlinx.coroutines.flow.onEach

class HomeActivity : BaseActivity(R.layout.activity_home) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From API 26 a service started this way must promote itself with startForeground soon
        // after starting, or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(Intent(this, ClockService::class.java))
        } else {
            startService(Intent(this, ClockService::class.java))
        }
        val home = HomeFragment()
        val comment = CommissionFragment()
        val msg = MsgFragment()
        val profile = UserProfileFragment()
        // With four pages, a limit of 4 keeps every fragment alive when it is off screen, so
        // switching tabs does not recreate them.
        home_pager.offscreenPageLimit = 4
        home_pager.adapter = adapterViewPager(
            this, listOf(
            home,
            comment,
            msg,
            profile)
        )
        // Read once at creation, so a change to the user's authorisation codes only takes effect
        // when the activity is recreated.
        val checkAuth = getUser().authorizeAuthCodeList.orEmpty().contains("APP_JSD_CZ_YJ")
        // The list order gives the page index: home_1 to page 0, home_2 to 1, home_4 to 2, home_5
        // to 3. home_3 is left out because it is an action button, not a tab.
        val arr = listOf(
            home_1,
            home_2,
            home_4,
            home_5
        )
        arr.forEach {
            it?.onClick {
                // Without the code, tapping home_2 only shows a toast, and both the selected tab
                // and the page stay as they were.
                if (!checkAuth && it == home_2) {
                    showToast("您没有此权限")
                    return@onClick
                }
                arr.filterNotNull().forEach { e ->
                    e.isSelected = e == it
                }
                home_pager.setCurrentItem(arr.indexOf(it), false)
            }
        }
        // Swiping is off, so pages change only through the tabs or changeToIndex, and the selected
        // tab cannot drift from the page.
        home_pager.isUserInputEnabled = false
        // Matches the adapter's initial page 0.
        home_1.isSelected = true
        home_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(P: Int) {
                Log.e("ViewPager2", "$P")
                // Pages 1 and 3 (CommissionFragment and UserProfileFragment) get the translucent
                // status bar. Every other page turns it off.
                if ((P == 1) || (P == 3)) {
                    StatusBarUtil.shared().translucentStatusBar(this@HomeActivity, true)
                } else {
                    StatusBarUtil.shared().translucentStatusBar(this@HomeActivity, false)
                }
            }
        })
        // authCheck handles the case where the code is missing. When the code is present, the
        // action here is only a toast.
        home_3.onClick {
            this@HomeActivity.authCheck(
                "APP_JSD_CZ_HJ"
            ) {
                showToast("呼救")
            }
        }
        // Only one branch runs. The first-guide dialog cannot be dismissed, and either of its
        // buttons opens the highlight guide.
        if (isFirstGuide(this)) {
            dialog(
                "您好技师，为了使您不错过上钟信息，需要对APP配置进行优化。\n 1、关闭电池优化，避免后台运行失去网络\n 2、给与勿扰模式权限，避免服务过程中被电话干扰\n 3、给与通知栏权限，避免错过上钟信息\n 4、给与后台运行权限，避免被系统优化不报钟\n",
                Gravity.START,
                "APP配置优化",
                canDismiss = false,
                onCancel = {
                    showGuide()
                },
                onSubmit = {
                    showGuide()
                }
            )
        } else if (isFirstRunApp(this)) {
            // The launcher is created before the permission callback below uses it. Its result
            // callback runs on return from the do-not-disturb access settings and re-checks
            // battery optimisation and notifications there.
            val launcher = forResult(this) {
                if (!isBatteryOptimize(this@HomeActivity)) {
                    dialog(
                        "避免错过上钟信息，请关闭电池优化",
                        title = "提示",
                        onSubmit = {
                            enableBattle(this@HomeActivity)
                        }
                    )
                }
                if (!this@HomeActivity.isNotificationEnabled()) {
                    dialog(
                        "避免错过上钟通知，请您打开通知栏权限",
                        title = "提示",
                        onSubmit = {
                            enableNotify(this@HomeActivity)
                        }
                    )
                }
            }
            sub(
                permissionsRequest(
                    this,
                    Manifest.permission.ACCESS_NOTIFICATION_POLICY
                )
            ) {
                // The receiver is the set of permission results. If any result was denied, only a
                // message is shown. If all were granted but policy access is still missing, the
                // settings screen opens through the launcher. If access is already granted, this
                // path skips the battery and notification checks.
                if (any { !it.isGranted }) {
                    dialog("请给与APP自动打开勿扰模式的权限")
                } else {
                    if (!getNotificationManager(this@HomeActivity).isNotificationPolicyAccessGranted()) {
                        dialog(
                            "请给与APP自动打开勿扰模式的权限",
                            onSubmit = {
                                launcher.launch(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
                            }
                        )
                    }
                }
            }
        } else {
            // Both checks run on their own, so two dialogs can appear together.
            if (!isBatteryOptimize(this)) {
                dialog("关闭电池优化，避免后台运行失去网络", title = "提示",
                    onSubmit = {
                        enableBattle(this@HomeActivity)
                    })
            }
            if (!isNotificationEnabled()) {
                dialog("给与通知栏权限，避免错过上钟信息", title = "提示",
                    onSubmit = {
                        enableNotify(this@HomeActivity)
                    })
            }
        }
        // Started with plain startService on every API level, unlike ClockService above.
        startService(
            Intent(
                getMe(),
                ServiceHuawei::class.java
            )
        )
        busListenRepay(Bus.CODE_ACCOUNT_SECURITY) {
            dialogAccountSecurity()
        }
        // Fetches the settings once here. The socket handler below then replaces them whenever a
        // change push arrives.
        getOrgConfig()
        // 推送类型 90：更新机构配置
        sub(
            getFilterBase(
                getSocketClient()
            ).onEach {
                // Other request types are ignored. A null retData or a null parse result leaves
                // the stored settings unchanged. Unlike getOrgConfig, this path does not refresh
                // the channel cache or send the bus code.
                when (it.requestType) {
                    TYPE_ORG_SET_CHANGED -> {
                        it.retData?.let { data ->
                            val orgSet =
                                getGSON().fromJson<RetDataOrg?>(data, object : TypeToken<RetDataOrg>() {}.type)
                            orgSet?.let {
                                setSysOrgSet(orgSet)
                            }
                        }
                    }
                }
            }
        )
        TechRepository.shared().loadData()
        RoomRepository.shared().loadData()
        AreaRepository.shared().loadData()
    }

    private fun showGuide() {
        // alwaysShow(true) shows the guide every time this is called. The one page highlights
        // home_5 and cannot be closed by tapping elsewhere.
        NewbieGuide.with(this)
            .setLabel("page")//设置引导层标示区分多个引导层
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(controller: Controller?) {
                }

                override fun onRemoved(controller: Controller?) {
                }
            })//设置监听：引导页背景及页面的切换监听
            .setOnPageChangedListener { }//设置监听：引导页页面切换监听
            .alwaysShow(true)//true 设置引导层一直显示 false 引导层显示一次
            .addGuidePage(
                GuidePage.newInstance()//创建一个页面对象
                    .addHighLight(home_5)//添加高亮view
                    .setEverywhereCancelable(false)//设置点击任意处是否关闭页面
                    .setLayoutRes(R.layout.guide_layout_auth1, R.id.next_guide_page)//设置引导页布局，并指定点击图标view，用于切换页面
                    .setOnLayoutInflatedListener { view, controller ->
                        //设置引导页布局填充后回调监听，可以在此监听中操作布局中的控件
                        view.findViewById<View>(R.id.next_guide_page)
                            .onClick {
                                // Index 3 is the home_5 page, so the guide lands on the tab it
                                // highlighted before removing itself.
                                changeToIndex(3)
                                controller.remove()
                            }
                    }
            ).show()
    }

    override fun onBackPressed() {
        // super is not called, so the activity is not finished. Back sends the user to the
        // launcher and leaves this screen in the task.
        val home = Intent(Intent.ACTION_MAIN)
        home.addCategory(Intent.CATEGORY_HOME)
        startActivity(home)
    }

    /**
     * index must be 0 to 3, in the same order as the tab list in onCreate, or the list lookup
     * throws. This path skips the code check that tab clicks apply to index 1.
     */
    fun changeToIndex(index: Int) {
        val arr = listOf(
            home_1,
            home_2,
            home_4,
            home_5
        )
        arr.filterNotNull().forEach {
            it.isSelected = false
        }
        arr[index].isSelected = true
        home_pager.setCurrentItem(index, false)
    }

    private fun getOrgConfig() {
        // Nothing happens on failure. On success the steps run in order: the settings are stored,
        // the channel cache reads them back, listeners are told through the bus, and then the
        // FyRepository loads run.
        sub(
            getNetClient().getOrgSetList()
        ) {
            if (isSuccess(this@HomeActivity)) {
                // Stores null when the list is null or empty.
                setSysOrgSet(retData?.firstOrNull())
                initChannelCache()
                busSend(Bus.CODE_GET_ORG_SET_CHANGED)
                FyRepository.shared().loadIncInfo()
                FyRepository.shared().loadRealNameState()
            }
        }
    }

    private fun initChannelCache() {
        // Writes key_channel only for a non-null, non-zero timeChannel. For example, a value of 0
        // writes nothing, and the last stored key_channel stays in place.
        if (getSysOrgSet()?.timeChannel != null && getSysOrgSet()?.timeChannel != 0) {
            getShp(getMe()).edit().putInt(
                "key_channel",
                getOe(getSysOrgSet()?.timeChannel)
            ).apply()
        }
    }
}

/*
 * Shows a system-permission screen where each row shows whether a setting is in place and, when
 * tapped, opens the matching system or help page. The battery and notification labels are set once
 * in onCreate and then rewritten on every tickEvery(250) tick, so they pick up changes made in
 * system settings. The do-not-disturb row is checked through mutePermission in onCreate and again
 * on each onResume. On a first visit a four-page guide highlights the rows in order, and the
 * keep-screen-on radio group keeps a stored preference, app.isKeepScreenOn and the window flag in
 * step.
 */
package com.torvivo.www.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import androidx.core.content.edit
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.torvivo.www.R
import com.torvivo.www.ui.accessibility.AbUtil
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.view.InfoShowView
import com.torvivo.www.utils.OSUtils
import com.torvivo.www.utils.enableBattle
import com.torvivo.www.utils.enableNotify
import com.torvivo.www.utils.getAppShp
import com.torvivo.www.utils.getNotificationManager
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.isBatteryOptimize
import com.torvivo.www.utils.isFirstGuide
import com.torvivo.www.utils.isNotificationEnabled
import com.torvivo.www.utils.jumpToWebView
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.permissionsRequest
import com.torvivo.www.utils.tickEvery

class PermissionActivity : BaseActionbarActivity(R.layout.activity_permission) {

    // Shows the do-not-disturb access state; opens its settings page when canJump is set and access is missing
    private val mutePermission:(Boolean)->Unit = { canJump ->
        sub(permissionsRequest(Manifest.permission.ACCESS_NOTIFICATION_POLICY)){
            // Both conditions must hold: a granted runtime result alone still leaves the row on
            // the go-set label until the notification manager also reports policy access.
            if (all { it.isGranted() } &&  getNotificationManager().isNotificationPolicyAccessGranted){
                findViewById<InfoShowView>(R.id.settings_permission_mute).value = "已设置"
            }else{
                findViewById<InfoShowView>(R.id.settings_permission_mute).value = "去设置"
                // canJump is false on the automatic checks from onCreate and onResume, so the
                // settings page opens only after a tap and not again each time the activity comes
                // back.
                if (canJump){
                    startActivity(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("系统权限")

        // The accessibility label is computed only here, not in the tick loop or in onResume.
        findViewById<InfoShowView>(R.id.settings_permission_ab).value = if (AbUtil.isAccessibilityServiceEnabled(baseContext))"已开启" else "未开启"
        findViewById<InfoShowView>(R.id.settings_permission_ab).onClick {
            AbUtil.startPermissionSetting(baseContext)
        }

        findViewById<InfoShowView>(R.id.settings_permission_battery).value = if (isBatteryOptimize()) "已设置" else "去设置"
        findViewById<InfoShowView>(R.id.settings_permission_battery).onClick {
            // The state is read again at tap time rather than taken from the label, because it may
            // have changed since the last tick.
            if (!isBatteryOptimize()){
                enableBattle()
            }else{
                showToast("已设置")
            }
        }
        
        
        findViewById<InfoShowView>(R.id.settings_permission_notify).value = if (isNotificationEnabled()) "已设置" else "去设置"
        findViewById<InfoShowView>(R.id.settings_permission_notify).onClick {
            if (!isNotificationEnabled()){
                enableNotify()
            }else{
                showToast("已设置")
            }
        }
        
        
        // Polling is what refreshes these two labels after the user returns from a system page;
        // the do-not-disturb row instead relies on onResume.
        sub(tickEvery(250)){
            findViewById<InfoShowView>(R.id.settings_permission_battery).value = if (isBatteryOptimize()) "已设置" else "去设置"
            findViewById<InfoShowView>(R.id.settings_permission_notify).value = if (isNotificationEnabled()) "已设置" else "去设置"
        }

        // This is only a check; onResume runs right after onCreate and checks again.
        mutePermission(false)
        findViewById<InfoShowView>(R.id.settings_permission_mute).onClick {
            mutePermission(true)
        }


        findViewById<InfoShowView>(R.id.settings_permission_daemon).onClick {
            OSUtils.startAutomaticStartupActivity(baseContext)
        }

        findViewById<InfoShowView>(R.id.settings_permission_power).onClick{
            // The when has no else branch, so on a device that matches none of the five checks the
            // tap does nothing.
            when {
                OSUtils.isHuawei() -> {
                    jumpToWebView("file:///android_asset/html/huawei.html")
                }
                OSUtils.isXiaomi() -> {
                    jumpToWebView("file:///android_asset/html/xiaomi.html")
                }
                OSUtils.isOppo() -> {
                    jumpToWebView("file:///android_asset/html/oppo.html")
                }
                OSUtils.isVivo() -> {
                    jumpToWebView("file:///android_asset/html/vivo.html")
                }
                OSUtils.isMeizu() -> {
                    jumpToWebView("file:///android_asset/html/meizu.html")
                }
            }
        }

        findViewById<InfoShowView>(R.id.settings_permission_voice).onClick{
            play("waring")
            showToast("已经播放声音，如没有听到声音，请根据帮助文档设置")
        }

        // alwaysShow(true) bypasses the guide library's own show-once tracking, so isFirstGuide()
        // is the only gate here.
        if (isFirstGuide()){
            showGuide()
        }

        // The saved choice is restored before the listener is attached, so the initial check does
        // not write the preference back.
        findViewById<RadioGroup>(R.id.group_group_keep_screen_on).check(if (getShp().getBoolean(KEY_KEEP_SCREEN_ON,false)) R.id.radio_btn_keep_screen_on_yes else R.id.radio_btn_keep_screen_on_no)
        findViewById<RadioGroup>(R.id.group_group_keep_screen_on).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                R.id.radio_btn_keep_screen_on_yes -> {
                    // Three stores change together: the app-wide flag, the window flag for this
                    // screen, and the preference that is read back on the next launch.
                    app.isKeepScreenOn = true
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    getShp().edit {
                        putBoolean(KEY_KEEP_SCREEN_ON, true)
                    }
                }
                R.id.radio_btn_keep_screen_on_no -> {
                    app.isKeepScreenOn = false
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    getShp().edit {
                        putBoolean(KEY_KEEP_SCREEN_ON, false)
                    }
                }
            }
        }
        
    }

    override fun onResume() {
        super.onResume()
        mutePermission(false)

    }

    /**
     * Pages are indexed from 0, and each page's next button shows the following index (0 to 1, 1
     * to 2, 2 to 3). setEverywhereCancelable(false) means only that button moves the guide on. The
     * last page removes the guide instead.
     */
    private fun showGuide(){
        NewbieGuide.with(this)
            .setLabel("page")
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(controller: Controller?) {
                }

                override fun onRemoved(controller: Controller?) {
                }
            })
            .setOnPageChangedListener { page -> }
            .alwaysShow(true)
            .addGuidePage(GuidePage.newInstance()
                    .addHighLight(findViewById<InfoShowView>(R.id.settings_permission_battery))
                    .setEverywhereCancelable(false)
                    .setLayoutRes(R.layout.guide_layout_auth3,R.id.next_guide_page)
                    .setOnLayoutInflatedListener { view, controller ->
                        view.findViewById<View>(R.id.next_guide_page).onClick{
                            controller.showPage(1)
                        }
                    }
            )
            .addGuidePage(GuidePage.newInstance()
                .addHighLight(findViewById<InfoShowView>(R.id.settings_permission_notify))
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_layout_auth4,R.id.next_guide_page)
                .setOnLayoutInflatedListener { view, controller ->
                    view.findViewById<View>(R.id.next_guide_page).onClick{
                        controller.showPage(2)
                    }
                }
            )
            .addGuidePage(GuidePage.newInstance()
                .addHighLight(findViewById<InfoShowView>(R.id.settings_permission_mute))
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_layout_auth5,R.id.next_guide_page)
                .setOnLayoutInflatedListener { view, controller ->
                    view.findViewById<View>(R.id.next_guide_page).onClick{
                        controller.showPage(3)
                    }
                }
            )
            .addGuidePage(GuidePage.newInstance()
                .addHighLight(findViewById<InfoShowView>(R.id.settings_permission_power))
                .setEverywhereCancelable(false)
                .setLayoutRes(R.layout.guide_layout_auth6,R.id.next_guide_page)
                .setOnLayoutInflatedListener { view, controller ->
                    view.findViewById<View>(R.id.next_guide_page).onClick{
                        // The preference is written only from the last page's button, so leaving
                        // the guide partway through does not store first_show_guide as false.
                        controller.remove()
                        getAppShp().edit {
                            putBoolean("first_show_guide", false)
                        }
                    }
                }
            ).show()
    }

}

/**
 * This is the key in getShp() for the keep-screen-on choice, which the radio group in
 * PermissionActivity both reads and writes.
 */
const val KEY_KEEP_SCREEN_ON = "key_keep_screen_on"

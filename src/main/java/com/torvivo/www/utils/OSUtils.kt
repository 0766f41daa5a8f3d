package com.torvivo.www.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log

/**
 * Tells the phone's maker apart (from Build.MANUFACTURER) and opens the maker's own settings page
 * where the app may be allowed to start by itself and keep running in the background, which the
 * clock reminders need on those phones.
 */
object OSUtils {
    private val manufacturer: String get() = Build.MANUFACTURER.orEmpty().lowercase()

    fun isHuawei() = manufacturer == "huawei" || manufacturer == "honor"

    fun isXiaomi() = manufacturer == "xiaomi" || manufacturer == "redmi"

    fun isOppo() = manufacturer == "oppo" || manufacturer == "realme" || manufacturer == "oneplus"

    fun isVivo() = manufacturer == "vivo" || manufacturer == "iqoo"

    fun isMeizu() = manufacturer == "meizu"

    private fun isSamsung() = manufacturer == "samsung"

    /**
     * Opens the maker's auto-start (self-launch) settings; where there is none, or it cannot be
     * opened, the app's own details page in the system settings.
     */
    fun startAutomaticStartupActivity(ctx: Context) {
        val opened = startupComponents().any { component ->
            tryStart(ctx, Intent().apply { this.component = component })
        } || isMeizu() && tryStart(ctx, Intent("com.meizu.safe.security.SHOW_APPSEC").apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            putExtra("packageName", ctx.packageName)
        })
        if (!opened) {
            tryStart(ctx, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", ctx.packageName, null)))
        }
    }

    /** The makers' auto-start screens, newest system versions first. */
    private fun startupComponents(): List<ComponentName> = when {
        isHuawei() -> listOf(
            ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"),
            ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity")
        )
        isXiaomi() -> listOf(
            ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
        )
        isOppo() -> listOf(
            ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
            ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity")
        )
        isVivo() -> listOf(
            ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager")
        )
        isSamsung() -> listOf(
            ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity"),
            ComponentName("com.samsung.android.sm", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity")
        )
        else -> emptyList()
    }

    /** Starts the screen if some app offers it; false when none does or the start is refused. */
    private fun tryStart(ctx: Context, intent: Intent): Boolean {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(ctx.packageManager) == null) return false
        return try {
            ctx.startActivity(intent)
            true
        } catch (e: Exception) {
            Log.e("OSUtils", "cannot open ${intent.component ?: intent.action}", e)
            false
        }
    }
}

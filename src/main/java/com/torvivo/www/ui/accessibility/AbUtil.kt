package com.torvivo.www.ui.accessibility

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils

/**
 * The app's accessibility access, which it asks for so that clock reminders can reach the
 * technician: whether one of the app's accessibility services is switched on, and the system
 * page where the user switches it on.
 */
object AbUtil {
    /** True when an accessibility service of this app is enabled. */
    fun isAccessibilityServiceEnabled(ctx: Context): Boolean {
        val enabled = Settings.Secure.getInt(ctx.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1
        if (!enabled) return false
        val services = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
            ?: return false
        // The setting lists "package/service" names separated by colons.
        return TextUtils.SimpleStringSplitter(':').apply { setString(services) }
            .any { it.substringBefore('/') == ctx.packageName }
    }

    /** Opens the system's accessibility settings. */
    fun startPermissionSetting(ctx: Context) {
        ctx.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/*
 * Gathers Context extension properties and functions that fetch system services, open the app's
 * SharedPreferences files, read the installed package's version, check network, battery and alarm
 * state, and launch activities for Wi-Fi settings, URLs, the in-app web view and the dialler. Each
 * property getter calls getSystemService or getSharedPreferences again on every access rather than
 * keeping the result. Plain functions marked with @JvmName return the same values in call form,
 * either as getX(ctx) or ctx.getX().
 */
package com.torvivo.www.utils

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.WebViewActivity

val Context.jobScheduler: JobScheduler
    get() {
        return this.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
    }

val Context.powerManager: PowerManager
    get() {
        return this.getSystemService(Context.POWER_SERVICE) as PowerManager
    }

val Context.alarmManager: AlarmManager
    get() {
        return this.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

val Context.wifi: WifiManager
    get() {
        // The manager is taken from the application context, not the receiving context, so it does
        // not hold on to an Activity that asked for it.
        return applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

val Context.wifiInfo: WifiInfo
    get() {
        return wifi.connectionInfo
    }

val Context.hasWifiConnect: Boolean
    get() {
        val connectivityManager = connectManager
        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // With no active network, or when its capabilities cannot be read, the null falls through
        // to false.
        return networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
    }

val Context.shp: SharedPreferences
    get() {
        return this.getSharedPreferences("config", Context.MODE_PRIVATE)
    }

val Context.appShp: SharedPreferences
    get() {
        return this.getSharedPreferences("appConfig", Context.MODE_PRIVATE)
    }

// Preferences scoped to the current organisation and user
val Context.userShp: SharedPreferences
    get() {
        // The file name joins the organisation and user ids, so org 12 and user 34 read the file
        // "12-34"; after the current user changes, the same call opens a different file.
        return this.getSharedPreferences("${getUser().orgId}-${getUser().id}", Context.MODE_PRIVATE)
    }

val Context.audioManager: AudioManager
    get() {
        return getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

val Context.notificationManager: NotificationManager
    get() {
        return getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

val Context.connectManager: ConnectivityManager
    get() {
        return getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

val Context.isBatteryOptimize: Boolean
    get() {
        // True when the app is on the system's battery optimisation exemption list.
        return powerManager.isIgnoringBatteryOptimizations(packageName)
    }

val Context.isEnableExtraAlarm: Boolean
    get() {
        // From API 31 exact alarms need the user's permission; older releases have no such check,
        // so they report true.
        return if (Build.VERSION.SDK_INT >= 31) {
            alarmManager.canScheduleExactAlarms()
        } else true
    }

fun Context.jumpToWifiSettings() {
    startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
}

fun Context.jumpToUrl(url: String?): Unit? {
    // A null url returns null and starts nothing; otherwise the result is Unit.
    return url?.let {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }
}

fun Context.jumpToWebView(url: String?): Unit? {
    return url?.let {
        val intent = Intent(this, WebViewActivity::class.java)
        // The web view screen receives the URL under the extra key "key_obj".
        intent.putExtra("key_obj", it)
        startActivity(intent)
    }
}

fun Context.getPackageInfo(): PackageInfo {
    // The PackageInfoFlags overload exists only from API 33; flags of 0 ask for no extra package
    // data in either branch.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
    } else {
        @Suppress("DEPRECATION")
        packageManager.getPackageInfo(packageName, 0)
    }
}

val Context.versionName: String
    get() {
        return try {
            // Only NameNotFoundException falls back to an empty string.
            getPackageInfo().versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

val Context.versionCode: Int
    get() {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // longVersionCode puts versionCodeMajor in the high 32 bits; toInt keeps the low
                // 32, so major 1 with code 5 gives 4294967301, which becomes 5.
                getPackageInfo().longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                getPackageInfo().versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

// The callers also reach these properties in call form, getShp(ctx) or ctx.getShp().
@JvmName("shpOf") fun getShp(ctx: Context) = ctx.shp
/**
 * The property getters already compile to static methods such as getShp(Context), which these
 * functions would clash with, so each one needs a distinct JVM name.
 */
@JvmName("shpCall") fun Context.getShp() = shp
@JvmName("appShpCall") fun Context.getAppShp() = appShp
@JvmName("userShpCall") fun Context.getUserShp() = userShp
@JvmName("powerManagerOf") fun getPowerManager(ctx: Context) = ctx.powerManager
@JvmName("audioManagerCall") fun Context.getAudioManager() = audioManager
@JvmName("notificationManagerOf") fun getNotificationManager(ctx: Context) = ctx.notificationManager
@JvmName("notificationManagerCall") fun Context.getNotificationManager() = notificationManager
@JvmName("versionNameOf") fun getVersionName(ctx: Context) = ctx.versionName
@JvmName("versionCodeOf") fun getVersionCode(ctx: Context) = ctx.versionCode

/** Whether the user has agreed to the privacy policy on the login screen. */
val Context.agreePrivacy: Boolean get() = appShp.getBoolean("agree_privacy", false)
/**
 * Reads "agree_privacy" from the "appConfig" file and treats a missing key as not agreed.
 */
@JvmName("agreePrivacyOf") fun getAgreePrivacy(ctx: Context) = ctx.agreePrivacy
@JvmName("isBatteryOptimizeOf") fun isBatteryOptimize(ctx: Context) = ctx.isBatteryOptimize
@JvmName("isBatteryOptimizeCall") fun Context.isBatteryOptimize() = isBatteryOptimize

/** Whether the active network runs over this kind of link (ConnectivityManager.TYPE_WIFI / TYPE_MOBILE). */
fun Context.hasNetwork(type: Int): Boolean {
    val capabilities = connectManager.getNetworkCapabilities(connectManager.activeNetwork) ?: return false
    // Only the two legacy type constants are mapped to transports; any other value gives false.
    return when (type) {
        ConnectivityManager.TYPE_WIFI -> capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        ConnectivityManager.TYPE_MOBILE -> capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        else -> false
    }
}

/** Opens the dialler with the number filled in. */
fun Context.dial(phone: String?) {
    // FLAG_ACTIVITY_NEW_TASK lets the dialler start even when this is called from a non-Activity
    // context.
    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
/**
 * A null context does nothing and returns null.
 */
@JvmName("dialOf") fun dial(ctx: Context?, phone: String?) = ctx?.dial(phone)

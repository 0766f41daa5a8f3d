/*
 * Builds, posts and cancels the app's notifications, and checks whether the app may post them at
 * all. notifyConfig registers the channels on Android O and up, and it has to run before anything
 * is posted on a channel that was never created. genNotify reads login state, the user's role, the
 * clock info held on App and the socket client's flags to draw one ongoing status notification.
 * updateNotify re-posts it under the fixed NOTIFY_ID_STATUS, so each call replaces the last one,
 * while the reminder notifications take time-based ids and stack. The permission checks chain a
 * compat query, channel importance and a reflective AppOps call, and the outer checks count an
 * exception as enabled.
 */
package com.torvivo.www.utils

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.torvivo.www.App
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.net.model.isLogin
import com.torvivo.www.ui.HomeActivity
import com.torvivo.www.ui.HomeManagerActivity
import com.torvivo.www.ui.LoginActivity
import com.torvivo.www.ui.ManagerAuthActivity
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.ui.model.TechnicianInfo

import kotlin.math.abs

const val CHANNEL_RECEPTION = "qqinsoft_reception" //前台服务 通道ID
const val CHANNEL_CLOCK_NEW = "qqinsoft_clock_new" //新上钟  通道id
const val CHANNEL_CANCEL_ORDER = "qqinsfot_cancel_order" //订单变更  通道ID
const val CHANNEL_PLAN_CHANGED = "qqinsfot_plan_changed " //项目已变更 通道ID
const val CHANNEL_REVERSE = "qqinsfot_reverse" //预约信息 通道ID
const val CHANNEL_CANCEL_REVERSE = "qqinsfot_cancel_reverse" //取消预约  通道ID

/**
 * Shared by updateNotify and cancelNotification, so both always act on the same status
 * notification.
 */
const val NOTIFY_ID_STATUS = 1 //通知唯一标识 固定返回1 方便重复调用
const val CHANNEL_AUTH = "qqinsoft_auth" //授权 通道ID
const val NOTIFY_AUTH = 2 //通知唯一标识 授权

/**
 * Creating a channel whose id already exists does not reset it, so calling this again is harmless;
 * but the sound and importance set here apply only when a channel is first created, so changing
 * them later needs a new channel id.
 */
@TargetApi(Build.VERSION_CODES.O)
fun Context.notifyConfig() {
    // TargetApi only silences lint; this runtime check is what keeps NotificationChannel from
    // being touched below O.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

    //##前台服务
    notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_RECEPTION, "前台服务", NotificationManager.IMPORTANCE_HIGH).apply {
        description = "亲亲管家 ・ 前台服务"
    })

    //##技师上钟提醒
    notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_CLOCK_NEW, "上钟信息", NotificationManager.IMPORTANCE_HIGH).apply {
        description = "亲亲管家 ・ 上钟信息"
        // The sound is an android.resource URI made of the package name and the raw resource id,
        // and the legacy stream type ties its volume to the alarm stream.
        setSound(
            Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this@notifyConfig.packageName + "/" + R.raw.ding),
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setLegacyStreamType(AudioManager.STREAM_ALARM)
                .build()
        )
    })

    //##订单信息变更提醒
    notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_CANCEL_ORDER, "订单状态", NotificationManager.IMPORTANCE_HIGH).apply {
        description = "亲亲管家 ・ 订单状态"
        setSound(
            Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this@notifyConfig.packageName + "/" + R.raw.cancel_order),
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setLegacyStreamType(AudioManager.STREAM_ALARM)
                .build()
        )
    })

    //##项目已变更
    notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_PLAN_CHANGED, "项目已变更", NotificationManager.IMPORTANCE_HIGH).apply {
        description = "亲亲管家 ・ 项目已变更"
        setSound(
            Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this@notifyConfig.packageName + "/" + R.raw.plan_changed),
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setLegacyStreamType(AudioManager.STREAM_ALARM)
                .build()
        )
    })

    //##预约信息
    notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_REVERSE, "预约信息", NotificationManager.IMPORTANCE_HIGH).apply {
        description = "亲亲管家 ・ 预约信息"
        setSound(
            Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this@notifyConfig.packageName + "/" + R.raw.reverse),
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setLegacyStreamType(AudioManager.STREAM_ALARM)
                .build()
        )
    })

    //##取消预约消息
    notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_CANCEL_REVERSE, "取消预约", NotificationManager.IMPORTANCE_HIGH).apply {
        description = "亲亲管家 ・ 取消预约"
        setSound(
            Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this@notifyConfig.packageName + "/" + R.raw.cancel_reverse),
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setLegacyStreamType(AudioManager.STREAM_ALARM)
                .build()
        )
    })

    //##授权信息提醒
    notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_AUTH, "授权信息", NotificationManager.IMPORTANCE_HIGH).apply {
        // No setSound here, so this channel plays the system default sound.
        description = "亲亲管家 ・ 授权信息"
    })
}

/**
 * 获取通知管理者
 */
val Context.notifyManager: NotificationManager
    get() {
        return getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

// ------------- 前台服务部分 ----------------
/**
 * 生成通知栏
 */
val Context.genNotify: Notification
    get() {
        // Needs the application object to be App; any other application class makes this cast
        // throw.
        val application = this@genNotify.applicationContext as App
        var contentTitle: String //消息主标题，反应当前状态
        // Title choice: a logged-in technician with clock info sees the statusBy text, one without
        // it sees the org name and then a fixed label, other logged-in users see the org name or
        // their label, and logged-out users see the app label with its version.
        if (isLogin(this@genNotify)) {
            if (getUser(this@genNotify).isTech()) {
                contentTitle = application.clockInfo?.let { statusBy(it, application.technicianInfo) }
                    ?: getUser(this@genNotify).orgName ?: "技师端"
            } else {
                contentTitle = getUser(this@genNotify).orgName ?: "楼面端"
            }
        } else {
            contentTitle = String.format("亲亲管家：%s", "2.0.6")
        }
        var contentText: String //消息内容，反应当前连接状态、网络状态、姓名
        val socketClient = application.socketClient
        // connected is tested before connecting, so if both flags are set the text says connected.
        val linkInfo: String = when {
            socketClient.connected.get() -> "已连接"
            socketClient.connecting.get() -> "连接中"
            else -> "已断开"
        }
        // For example, a connected socket with Wi-Fi up and no login gives "已连接√ ・ 未登录"; with no
        // mobile or Wi-Fi network the mark becomes "×".
        contentText = String.format(
            "%s%s ・ %s",
            linkInfo,
            if (hasNetwork(ConnectivityManager.TYPE_MOBILE) || hasNetwork(ConnectivityManager.TYPE_WIFI)) "√"
            else "×",
            if (isLogin(application)) getUser(application).name
            else "未登录"
        )
        // The target depends on login and role. FLAG_UPDATE_CURRENT makes each rebuild refresh a
        // matching PendingIntent instead of piling up new ones, and FLAG_IMMUTABLE sets the
        // mutability that newer Android versions require.
        val pendingIntent = PendingIntent.getActivity(
            this@genNotify, 0,
            Intent(
                this@genNotify,
                if (isLogin(this@genNotify)) {
                    if (getUser(this@genNotify).isTech()) HomeActivity::class.java
                    else HomeManagerActivity::class.java
                } else {
                    LoginActivity::class.java
                }
            ).apply {
                // The action and category match the way the launcher starts the app.
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
            },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val contentSecondText: String = String.format("v%s", "2.0.6")

        val mp: String = if (isHandPlate(this@genNotify)) "手牌" else "房间"

        // Worked out even when logged out, but only the logged-in sub text shows it, for example
        // the plate or room label, then the role, then the version string, joined by dashes.
        val role: String = if (getUser(this@genNotify).isTech()) "技师" else "楼面"
        // The channel is high importance and the defaults include sound, so setSilent and
        // setOnlyAlertOnce are what stop every updateNotify refresh from alerting; setOngoing
        // keeps the user from swiping it away.
        return NotificationCompat.Builder(this@genNotify, CHANNEL_RECEPTION)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(contentTitle)
            .setSubText(
                if (isLogin(application)) String.format("%s-%s-%s", mp, role, contentSecondText)
                else String.format("未登录-%s", contentSecondText)
            )
            .setContentText(contentText)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setSilent(true)
            .setOnlyAlertOnce(true)
            .setDefaults(Notification.DEFAULT_ALL)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

    }

/**
 * 更新消息栏
 */
fun Context.updateNotify() {
    // The notification is rebuilt from the current state on each call, so callers invoke this
    // after login, socket or clock-state changes to keep the text current.
    notifyManager.notify(NOTIFY_ID_STATUS, genNotify)
}

// ------------- 上钟消息提醒部分 ----------------
/**
 * 生成通知
 */
private fun Context.clockNew(info: TechnicianClockInfo?): Notification {
    // info may be null; both title fields go through oe1, which takes a nullable receiver, so a
    // title is still built.
    val builder = NotificationCompat.Builder(this, CHANNEL_CLOCK_NEW)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setAutoCancel(true)
        .setContentTitle(String.format("有新上%s ・ %s", info?.clockTypeStr.oe1, info?.itemName.oe1))
        .setDefaults(Notification.DEFAULT_ALL)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setCategory(Notification.CATEGORY_REMINDER)
    // Below O there are no channels, so the sound has to go on the builder; from O on the
    // channel's sound is used instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        builder.setSound(
            Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/${R.raw.ding}"),
            AudioManager.STREAM_ALARM
        )
    }
    return builder.build()
}

/**
 * 发送上钟提醒
 */
fun Context.clockNewNotify(info: TechnicianClockInfo?) {
    // The id is the current milliseconds cut to Int, so reminders stack rather than replace each
    // other; two posted in the same millisecond share an id and the later one wins.
    notifyManager.notify(System.currentTimeMillis().toInt(), clockNew(info))
}

// ------------- 取消服务进程的通知 ----------------
/**
 * 删除服务通知
 */
fun Context.cancelNotification() {
    // Removes only the status notification; clock and auth reminders stay.
    notifyManager.cancel(NOTIFY_ID_STATUS)
}

// ------------- 授权消息提醒部分 ----------------
private fun Context.authNewNotification(msg: String): Notification {
    val intent = Intent(this, ManagerAuthActivity::class.java).apply {
        action = Intent.ACTION_MAIN
        addCategory(Intent.CATEGORY_LAUNCHER)
    }
    val pendingIntent = PendingIntent.getActivity(
        this, 0,
        intent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
    // Built the same way as clockNew, but a tap opens the auth screen only for a logged-in
    // non-technician; for anyone else the notification has no content intent.
    val builder = NotificationCompat.Builder(this, CHANNEL_AUTH)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setAutoCancel(true)
        .setContentTitle(msg)
        .setContentIntent(if (isLogin(this) && !getUser(this).isTech()) pendingIntent else null)
        .setDefaults(Notification.DEFAULT_ALL)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setCategory(Notification.CATEGORY_REMINDER)
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        builder.setSound(
            Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/${R.raw.ding}"),
            AudioManager.STREAM_ALARM
        )
    }
    return builder.build()
}

fun Context.sendAuthNotify(msg: String) {
    // Uses the same time-based id scheme as clockNewNotify, so auth reminders stack as well.
    notifyManager.notify(System.currentTimeMillis().toInt(), authNewNotification(msg))
}

// ------------- 调用细节工具 ----------------
/**
 * 获取正常情况的状态
 */
private fun statusBy(clock: TechnicianClockInfo, info: TechnicianInfo?): String {
    // State 2 shows waiting. State 3 shows the remaining time, where restTime of 0 or more is
    // shown as time left, and a negative value such as -90000 is passed to milli2Str as 90000 with
    // the overdue prefix. Any other state falls back to the technician's person state, or idle
    // when info is null.
    return when (clock.state) {
        2 -> "状态：待钟"
        3 -> {
            val restTime = clock.eTime.timeRemain
            val restDetail = if (restTime >= 0) String.format("%s后到钟", restTime.milli2Str)
            else String.format("已超时 %s", abs(restTime).milli2Str)
            "${clock.clockTypeStr} 项目【${clock.itemName}】$restDetail"
        }
        else -> "状态：${info?.personStateStr ?: "空闲"}"
    }
}

/**
 * 检查是否允许发送通知
 */
fun Context.isNotificationEnabled(): Boolean {
    // Any single check that says enabled wins, in this order: compat, then channel (O and up,
    // where its answer is final), then AppOps below O. An exception anywhere counts as enabled.
    return try {
        if (isNotificationEnabledCompat()) return true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return isNotificationChannelEnabled()
        }
        // Reached only below O, so the AppOps result is the answer there.
        isNotificationEnabledByAppOps()
    } catch (e: Exception) {
        e.printStackTrace()
        true
    }
}

/**
 * 使用兼容性方法检查通知权限
 */
private fun Context.isNotificationEnabledCompat(): Boolean {
    // Unlike the outer check, a failure here returns false, so the chain moves on to the next
    // check instead of stopping.
    return try {
        NotificationManagerCompat.from(this).areNotificationsEnabled()
    } catch (e: Exception) {
        false
    }
}

/**
 * 检查通知渠道状态（Android O及以上）
 */
private fun Context.isNotificationChannelEnabled(): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return false
    }
    return try {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val importance = notificationManager.importance
        // A blocked app-level importance means no channel can show anything, so the channels are
        // not checked.
        if (importance == NotificationManager.IMPORTANCE_NONE) {
            return false
        }
        val channels = notificationManager.notificationChannels
        // Enabled if at least one channel is not blocked: with all created channels set to none
        // this returns false, and with no channels it returns true.
        if (channels != null && channels.isNotEmpty()) {
            channels.any { it.importance != NotificationManager.IMPORTANCE_NONE }
        } else {
            true
        }
    } catch (e: Exception) {
        false
    }
}

/**
 * 使用AppOpsManager检查通知权限
 */
private fun Context.isNotificationEnabledByAppOps(): Boolean {
    return try {
        // checkOpNoThrow(int, int, String) is not part of the public API, so it is found by
        // reflection and called on the system service with the app's uid and package.
        val appOps = getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
        if (appOps == null) return true
        val appInfo = applicationInfo
        val pkg = applicationContext.packageName
        val uid = appInfo.uid
        val appOpsClass = Class.forName(AppOpsManager::class.java.name)
        val checkOpNoThrowMethod = appOpsClass.getMethod(
            "checkOpNoThrow",
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            String::class.java
        )
        // If the op field cannot be read, a fixed op value is used from KITKAT on; below that the
        // return exits the whole function with true.
        val opPostNotificationValue = try {
            appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").getInt(null)
        } catch (e: Exception) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                11
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                11
            } else {
                return true
            }
        }
        val value = checkOpNoThrowMethod.invoke(appOps, opPostNotificationValue, uid, pkg) as Int
        // Only MODE_ALLOWED counts as enabled; every other mode returns false.
        value == AppOpsManager.MODE_ALLOWED
    } catch (e: Exception) {
        e.printStackTrace()
        true
    }
}

/**
 * 增强版本的通知权限检查，包含厂商特定的处理
 */
fun Context.isNotificationEnabledEnhanced(): Boolean {
    return try {
        // Both values are lowercased and matched by substring, and the first branch that matches
        // wins, so a device whose two values name different brands takes the earlier branch.
        val manufacturer = android.os.Build.BRAND.lowercase()
        val manufacturerFull = android.os.Build.MANUFACTURER.lowercase()
        when {
            manufacturer.contains("vivo") || manufacturerFull.contains("vivo") -> {
                return isNotificationEnabledForVivo()
            }
            manufacturer.contains("huawei") || manufacturerFull.contains("huawei") ||
                    manufacturer.contains("honor") || manufacturerFull.contains("honor") -> {
                return isNotificationEnabledForHuawei()
            }
            manufacturer.contains("xiaomi") || manufacturerFull.contains("xiaomi") ||
                    manufacturer.contains("redmi") || manufacturerFull.contains("redmi") -> {
                return isNotificationEnabledForXiaomi()
            }
            manufacturer.contains("oppo") || manufacturerFull.contains("oppo") ||
                    manufacturer.contains("oneplus") || manufacturerFull.contains("oneplus") -> {
                return isNotificationEnabledForOppo()
            }
            else -> {
                return isNotificationEnabled()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        isNotificationEnabled()
    }
}

/**
 * Vivo设备通知权限检查
 */
private fun Context.isNotificationEnabledForVivo(): Boolean {
    // Compat true returns true. On O and up the answer is whether the app-level importance is not
    // blocked; below O the result is false, because compatEnabled is false by then. An exception
    // returns true.
    return try {
        val compatEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        if (compatEnabled) return true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            return notificationManager.importance != NotificationManager.IMPORTANCE_NONE
        }
        compatEnabled
    } catch (e: Exception) {
        true
    }
}

/**
 * 华为设备通知权限检查
 */
private fun Context.isNotificationEnabledForHuawei(): Boolean {
    // Stricter than the other brand checks: a false compat answer is final, and a true one still
    // has to pass AppOps on KITKAT and up.
    return try {
        val compatEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        if (!compatEnabled) return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return isNotificationEnabledByAppOps()
        }
        true
    } catch (e: Exception) {
        true
    }
}

/**
 * 小米设备通知权限检查
 */
private fun Context.isNotificationEnabledForXiaomi(): Boolean {
    // The compat answer decides; AppOps is consulted only if the compat call throws.
    return try {
        NotificationManagerCompat.from(this).areNotificationsEnabled()
    } catch (e: Exception) {
        isNotificationEnabledByAppOps()
    }
}

/**
 * OPPO设备通知权限检查
 */
private fun Context.isNotificationEnabledForOppo(): Boolean {
    // Same logic as the first brand check: compat, then app-level importance on O and up, false
    // below O, and true on an exception.
    return try {
        val compatEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        if (compatEnabled) return true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            return notificationManager.importance != NotificationManager.IMPORTANCE_NONE
        }
        compatEnabled
    } catch (e: Exception) {
        true
    }
}

/**
 * 创建测试通知渠道
 */
fun Context.createTestNotificationChannel(): String? {
    // Returns the fixed channel id once the channel is created, or null below O or when creation
    // throws.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
            val channelId = "test_notification_channel"
            val channel = NotificationChannel(channelId, "Test Notifications", NotificationManager.IMPORTANCE_DEFAULT).apply {
                description = "Test notification channel"
            }
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            channelId
        } catch (e: Exception) {
            null
        }
    } else {
        null
    }
}

/**
 * The extension notifyConfig compiles to a static notifyConfig(Context), and the wrapper below has
 * that same JVM signature, so it needs its own JVM name; the two wrappers give Java callers
 * genNotifyOf(ctx) and notifyConfigOf(ctx).
 */
@JvmName("genNotifyOf") fun genNotify(ctx: Context) = ctx.genNotify
@JvmName("notifyConfigOf") fun notifyConfig(ctx: Context) = ctx.notifyConfig()

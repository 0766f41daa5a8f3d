/*
 * Turns socket pushes and a repeating tick into spoken and scheduled reminders for a technician's
 * timed service. ClockService runs in the foreground with a looping sound. In start() it
 * subscribes to the socket's message flow and sends each message, by requestType, to handlers that
 * schedule WorkManager alarms, refresh notices, log in again or exit. Every 200 ms tick() checks
 * the current clock for the lead, due and overdue announcements. The notice functions share
 * voiceMap, so each announcement plays once per key, and they pass clip names to playStart;
 * onCreate's collector of App.soundFlow then plays them in order.
 */
package com.torvivo.www.socket

import kotlin.jvm.internal.Ref
import com.torvivo.www.App
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.net.TYPE_AUTH_REC
import com.torvivo.www.net.TYPE_GOODS_MESSAGE
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isLogin
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.appScope
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getSoundDown
import com.torvivo.www.utils.getSoundTimeOut
import com.torvivo.www.utils.now
import com.torvivo.www.utils.playStart

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.MediaPlayer
import android.os.Build
import android.os.PowerManager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.huawei.hms.base.ui.LogUtil
import com.torvivo.www.R
import com.torvivo.www.net.NetClient
import com.torvivo.www.net.TYPE_ORDER_CANCELED
import com.torvivo.www.net.TYPE_TECHNICIAN_CLOCK_INFO
import com.torvivo.www.net.TYPE_TECHNICIAN_MESSAGE
import com.torvivo.www.net.URGE_CLOCK
import com.torvivo.www.net.WARNING
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.getFilterInter
import com.torvivo.www.ui.cleanLogin
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getNow
import com.torvivo.www.utils.getPowerManager
import com.torvivo.www.utils.getTimestamp1
import com.torvivo.www.utils.MINUTE
import com.torvivo.www.utils.genNotify
import com.torvivo.www.utils.notifyConfig
import com.torvivo.www.utils.play
import com.torvivo.www.utils.tickEvery
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.onCompletion

const val KEY_CURRENT = "current_voice_mode"
const val KEY_TO = "current_voice_mode"

/**
 * Lead time in milliseconds for Timer.execute: the first task wakes this long before the target,
 * then schedules the block for the target itself.
 */
const val offsetTime = 300

/**
 * Announcement keys already played, guarded by its own monitor. It is private here and nothing
 * removes entries, so a key stays silenced for the life of the process.
 */
private val voiceMap = HashMap<String, Boolean>()

/**
 * Plays the new-clock clip once per consumeId and eTime pair. The -new suffix keeps this key apart
 * from noticeAdd's key for the same pair.
 */
internal fun noticeNew(info: TechnicianClockInfo) {
    synchronized(voiceMap) {
        val key = "${info.consumeId}-${info.eTime}-new"
        if (voiceMap[key] != true) {
            voiceMap[key] = true
            App.instance?.playStart("NEW_CLOCK_INFO")
        }
    }
}

/**
 * Plays the add clip once per consumeId and eTime pair, keyed apart from noticeNew by the -add
 * suffix.
 */
internal fun noticeAdd(info: TechnicianClockInfo) {
    synchronized(voiceMap) {
        val key = "${info.consumeId}-${info.eTime}-add"
        if (voiceMap[key] != true) {
            voiceMap[key] = true
            App.instance?.playStart("NEW_CLOCK_INFO_ADD")
        }
    }
}

/** Minutes before a clock's end for the lead reminder; 5 when unset or not positive. */
private val downClockForwardMinutes get() = getOe(sysOrgSet?.downClockForwardTime).takeIf { it > 0 } ?: 5

/**
 * Announces the lead reminder once per itemId and eTime. It speaks the user's code, then the
 * minute count built from number clips, then a closing clip.
 */
internal fun noticeBefore(info: TechnicianClockInfo) {
    synchronized(voiceMap) {
        val key = "${info.itemId}-${info.eTime}-before"
        if (voiceMap[key] != true) {
            voiceMap[key] = true
            App.instance?.run {
                // Reports status 3 for the App's current clockInfo noticeId, not for info. The
                // result is ignored and errors are dropped, so a failed report never stops the
                // voice.
                netClient.noticeUpdate(clockInfo?.noticeId, 3).onEach {
                }.catch { }.launchIn(appScope)

                val list = mutableListOf<String>()
                // The user's code is spelled one character per clip, so "A12" becomes "A", "1",
                // "2".
                list.addAll(getOe(getUser(this).code).toCharArray().map { it.toString() })
                list.add("号")
                val forwardMinutes = downClockForwardMinutes
                // forwardMinutes is at least 1. For example, 5 gives "5", 10 gives NUMBER_TEN, 15
                // gives "1", NUMBER_TEN, "5", 20 gives "2", NUMBER_TEN with the zero dropped, and
                // 100 or more is added whole as one string.
                if (forwardMinutes in 1..9) {
                    list.add(forwardMinutes.toString())
                } else if (forwardMinutes <= 99) {
                    if (forwardMinutes == 10) {
                        list.add("NUMBER_TEN")
                    } else {
                        forwardMinutes.toString().toCharArray().map { it.toString() }
                            .run {
                                list.add(get(0))
                                list.add("NUMBER_TEN")
                                if (get(1) != "0") {
                                    list.add(get(1))
                                }
                            }
                    }
                } else {
                    list.add(getOe(sysOrgSet?.downClockForwardTime).toString())
                }
                list.add("分钟到钟")
                playStart(list)
            }
        }
    }
}

/**
 * Announces the due moment once per itemId and eTime, reports status 4, and plays the clip that
 * getSoundDown derives from the user's code.
 */
internal fun noticeNow(info: TechnicianClockInfo) {
    synchronized(voiceMap) {
        val key = "${info.itemId}-${info.eTime}-now"
        if (voiceMap[key] != true) {
            voiceMap[key] = true
            App.instance?.run {
                netClient.noticeUpdate(clockInfo?.noticeId, 4).onEach {
                }.catch { }.launchIn(appScope)
                playStart(getUser(this).code?.getSoundDown())
            }
        }
    }
}

/**
 * Announces the overdue reminder once per itemId and eTime, reports status 5, and plays the clip
 * that getSoundTimeOut derives from the user's code.
 */
internal fun noticeAfter(info: TechnicianClockInfo) {
    synchronized(voiceMap) {
        val key = "${info.itemId}-${info.eTime}-after"
        if (voiceMap[key] != true) {
            voiceMap[key] = true
            App.instance?.run {
                netClient.noticeUpdate(clockInfo?.noticeId, 5).onEach {}.catch { }
                    .launchIn(appScope)

                playStart(getOe(getUser(this).code).getSoundTimeOut())
            }
        }
    }

}

/**
 * Runs block on this Timer at the epoch-millisecond time at.
 */
inline fun Timer.execute(at: Long, crossinline block: () -> Unit) {
    // A target already in the past schedules nothing.
    if (now <= at) {
        // With at 1000 ms away, the first task fires at at−300 and schedules block for at. With at
        // 200 ms away, block is scheduled for at directly.
        if (at - now > offsetTime) {
            // Wake up shortly before the target time, then schedule the block for the exact moment
            schedule(object : TimerTask() {
                override fun run() {
                    this@execute.schedule(object : TimerTask() {
                        override fun run() {
                            block()
                        }
                    }, Date(at))
                }
            }, Date(at - offsetTime))
        } else {
            schedule(object : TimerTask() {
                override fun run() {
                    block()
                }
            }, Date(at))
        }
    }
}

class ClockService : LifeCycleService() {


    lateinit var netClient: NetClient

    private var timer: Timer? = null

    private var mediaPlayer: MediaPlayer? = null

    /**
     * The old player is released before a new one is created, so repeated start commands leave one
     * looping player, not several.
     */
    private fun playAlarmSound() {
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer.create(this, R.raw.tock)
        mediaPlayer?.apply {
            isLooping = true
            start()
        }
    }

    override fun onDestroy() {
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    private fun onVoiceStart() {
    }

    internal fun onVoiceEnd() {
    }

    private fun log(msg: String) {
    }

    /**
     * notifyConfig runs before genNotify builds the notification that startForeground needs.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        notifyConfig(this)
        // On Android Q and later, the foreground start declares the media playback type, which
        // matches the looping sound started next.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            startForeground(1, genNotify(this), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        else startForeground(1, genNotify(this))
        playAlarmSound()
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }


    override fun onCreate() {
        super.onCreate()
        // app must be set before start(app) and the tick subscriptions below, because they read
        // it.
        app = application as App
        start(app)
        netClient = app.netClient
        // Partial wake lock keeping the CPU running for the tick work while the screen is off.
        val wl = getPowerManager(this).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "target")

        val reconnectCheck = SocketReconnectCheck(app)

        // The block receives each emitted value. everyBy runs each action only when that value is
        // a multiple of its divisor.
        sub(tickEvery(200)) {
            // acquire(5) takes a 5 ms timeout, so the lock also lapses on its own if the release
            // below does not run.
            everyBy(this, 75) { wl.acquire(5) }
            everyBy(this, 15) { if (wl.isHeld) wl.release() }
            everyBy(this, 2) { tickTTs() }
            // tick is checked on every 200 ms emission. The before and overdue windows in tick are
            // 500 ms wide, so they are hit two or three times, and voiceMap keeps each to one
            // announcement.
            app.clockInfo?.let { tick(it) }
        }

        // Checks the socket connection once per second.
        sub(tickEvery(1000)) {
            reconnectCheck.check()
        }

        // flatMapConcat plays each emitted clip list to its end before the next list starts.
        // Within a list, clips play one after another, bracketed by onVoiceStart and onVoiceEnd.
        app.soundFlow.flatMapConcat {
            onVoiceStart()
            it.asFlow().flatMapConcat { play(it) }
                .onCompletion { onVoiceEnd() }
        }.launchIn(lifeCycleScope)
    }

    lateinit var app: App


    /**
     * Cancels every WorkManager job, including pending clock alarms, clears the login, then ends
     * the process.
     */
    internal fun exitApp() {
        WorkManager.getInstance(this).cancelAllWork()
        cleanLogin()
        exitProcess(0)
    }

    /**
     * Runs cb when v is divisible by by. For example, with by 75, v = 150 runs it and v = 151 does
     * not.
     */
    private fun everyBy(v: Long, by: Int, cb: () -> Unit) {
        if (v % by == 0L) cb()
    }

    /** Voice clips play through app.soundFlow (see onCreate), so there is no other speech to drive. */
    private fun tickTTs() {
    }

    /**
     * For a pushed message of this type, block gets the message, its payload readable as obj. A
     * payload of another shape (type 8 also carries the clock list) is passed by, not fatal.
     */
    private fun filterOne(type: Int, block: (MsgSocketReceiver) -> Unit): suspend (MsgSocketReceiver) -> Unit = {
        if (it.requestType == type) runCatching { block(it) }
    }

    private fun start(app: App) {

        // Actions replayed when the app returns to the foreground. It starts empty and is replaced
        // by the latest clock-info alarm setup.
        var list: List<() -> Unit> = mutableListOf()
        // A mutable holder for the last clock list, shared by handleTechnicianClockInfos, which
        // compares against it, and by the logout clearer.
        val oldClockInfos = Ref.ObjectRef<MutableList<TechnicianClockInfo>>().apply { element = mutableListOf() }

        // Going to the background cancels any pending Timer tasks.
        sub(app.socketClient.getFilterInter().filter { it.isBackground }) {
            timer?.cancel()
        }


        // Coming back to the foreground reruns the stored actions, rebuilding the alarms for the
        // last clock info.
        sub(app.socketClient.getFilterInter().filter { !it.isBackground }) {
            list.forEach { it() }
        }

        // Logging out (action 1002) empties the old clock list: the next user's first list is not
        // compared with the last user's.
        LogoutActionFilter(app.socketClient.getFilterInter()).sub(OldDataClearer(oldClockInfos.element))




        // Every stage sees every message while logged in. Each handler is wrapped in runCatching,
        // so a bad message does not reach catch, which would end the whole collection.
        app.socketClient.getFilterBase()
            .filter { app.isLogin }
            .onEach(filterOne(URGE_CLOCK) {
                // A missing obj throws here; filterOne's runCatching absorbs it and no alarm is
                // set.
                createVoiceAlarm(app, it.obj!!)
                log("推送订单")
            })
            .onEach(filterOne(-999) {
                // Type -999 ends the session and process at once.
                log("强制签退")
                exitApp()
            })
            .onEach(filterOne(80) {
                log("推送消息")
                app.pushMsg(it.obj!!)
            })
            .onEach(filterOne(TYPE_AUTH_REC) {
                log("LIVE重连")
                app.reconnectLive()
            })
            // A permission request (its log entry) for this user to audit: a notification opens the
            // authorisation screen.
            .onEach { runCatching { AuthRequestNotifier(TYPE_AUTH_REC, app)(it) } }
            .onEach(filterOne(TYPE_ORDER_CANCELED) { app.refreshNotify() })
            .onEach { runCatching { UrgeClockVoiceHandler(URGE_CLOCK, app)(it) } }
            .onEach { runCatching { handleOrderCanceled(it, TYPE_ORDER_CANCELED, app) } }
            .onEach { runCatching { handleTechnicianMessage(it, TYPE_TECHNICIAN_MESSAGE, app) } }
            .onEach { runCatching { handleWarning(it, WARNING, app) } }

            .onEach { if (it.requestType == TYPE_TECHNICIAN_CLOCK_INFO) runCatching { handleTechnicianClockInfos(it, TYPE_TECHNICIAN_CLOCK_INFO, app, oldClockInfos, this) } }
            .onEach(filterOne(TYPE_TECHNICIAN_CLOCK_INFO) {
                // For this type, handleTechnicianClockInfos has already run in the stage above,
                // before alarms are rescheduled here.
                val info = it.obj!!
                createVoiceAlarm(app, info)
                // Captures this info so the foreground listener can rebuild the same alarms later.
                list = listOf { createVoiceAlarm(app, info) }
                log("暂停订单")
            })
            .onEach(filterOne(TYPE_TECHNICIAN_MESSAGE) {
                log("接单")
                app.acceptOrder()
            })
            .onEach(filterOne(WARNING) {
                log("拒接订单")
            })
            .onEach(filterOne(TYPE_GOODS_MESSAGE) {
                log("暂停订单")
            })
            // New service requests (goods notices) are announced where the notice screen's voice switch is on.
            .onEach { runCatching { handleGoodsNotice(it, TYPE_GOODS_MESSAGE, app, this) } }
            .catch { }
            .launchIn(lifeCycleScope)
    }


    /**
     * Replaces all scheduled WorkManager jobs with up to three ClockAlarmWork jobs for info: id 90
     * at eTime−5 min, 91 at eTime and 92 at eTime+5 min. Each needs a network connection and
     * carries info as JSON. For example, with eTime at 10:00, a call at 9:50 gives delays of 5, 10
     * and 15 min, and a call at 9:57 skips id 90 and gives 3 and 8 min.
     */
    internal fun createVoiceAlarm(app: App, info: TechnicianClockInfo) {



        // Cancels all work first, so calling this again for a new clock leaves no alarms from the
        // previous one.
        WorkManager.getInstance(app).cancelAllWork()

        // Fixed 5 minutes in milliseconds. Unlike tick, it does not use the configured forward or
        // overtime minutes.
        val fiveMinutes = 5 * 1000 * 60L

        // Skipped once fewer than 5 minutes remain, so the delay below is never negative.
        if (getNow() <= (getTimestamp1(info.eTime) - fiveMinutes)){
            //查询提前是否有提示
            LogUtil.e("ClockService", "beforeTime="+ formatDate("yyyy-MM-dd HH:mm:ss", Date(getTimestamp1(info.eTime) - fiveMinutes)))
            LogUtil.e("ClockService", "delayTime="+ (getTimestamp1(info.eTime) - getNow() - fiveMinutes).toString())
            val request = OneTimeWorkRequest.Builder(ClockAlarmWork::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresBatteryNotLow(false)
                        .setRequiresDeviceIdle(false)
                        .setRequiresCharging(false)
                        .build()
                )
                .setInputData(
                    Data.Builder().putString(
                        "key_obj", GSON.toJson(info)
                    ).putInt("id", 90)
                        .build()
                )
                .setInitialDelay(
                    (getTimestamp1(info.eTime) - getNow() - fiveMinutes),
                    TimeUnit.MILLISECONDS
                )
                .build()
            WorkManager.getInstance(app).enqueue(request)
        }
        // Scheduled only while eTime has not passed. A call exactly at eTime gets a zero delay.
        if (getNow() <= getTimestamp1(info.eTime)){
            LogUtil.e("ClockService", "nowTime="+ formatDate("yyyy-MM-dd HH:mm:ss", Date(getTimestamp1(info.eTime))))
            LogUtil.e("ClockService", "delayTime="+ (getTimestamp1(info.eTime) - getNow()).toString())

            val request = OneTimeWorkRequest.Builder(ClockAlarmWork::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresBatteryNotLow(false)
                        .setRequiresDeviceIdle(false)
                        .setRequiresCharging(false)
                        .build()
                )
                .setInputData(
                    Data.Builder().putString(
                        "key_obj", GSON.toJson(info)
                    ).putInt("id", 91)
                        .build()
                )
                .setInitialDelay(
                    (getTimestamp1(info.eTime) - getNow()), TimeUnit.MILLISECONDS
                )
                .build()
            WorkManager.getInstance(app).enqueue(request)
        }

        // The guard allows up to 5 min past eTime, matching the delay's target of eTime plus 5 min.
        // After that, the late alarm is no longer scheduled.
        if (getNow() <= (getTimestamp1(info.eTime) + fiveMinutes)){
            LogUtil.e("ClockService", "afterTime="+ formatDate("yyyy-MM-dd HH:mm:ss", Date(getTimestamp1(info.eTime) + fiveMinutes)))
            LogUtil.e("ClockService", "delayTime="+ (getTimestamp1(info.eTime) + fiveMinutes - getNow()).toString())
            val request = OneTimeWorkRequest.Builder(ClockAlarmWork::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .setRequiresBatteryNotLow(false)
                        .setRequiresDeviceIdle(false)
                        .setRequiresCharging(false)
                        .build()
                )
                .setInputData(
                    Data.Builder().putString(
                        "key_obj", GSON.toJson(info)
                    ).putInt("id", 92)
                        .build()
                )
                .setInitialDelay(
                    (getTimestamp1(info.eTime) - getNow() + fiveMinutes),
                    TimeUnit.MILLISECONDS
                )
                .build()
            WorkManager.getInstance(app).enqueue(request)
        }

    }


    /**
     * Only clocks in state 3 are announced. remaining is eTime minus now, and F is the configured
     * lead minutes.
     */
    private fun tick(info: TechnicianClockInfo) {
        if (info.state != 3) return
        // Before the clock ends: the lead reminder, and the due reminder up to eTime.
        if (getNow() <= getTimestamp1(info.eTime)) {
            //提前5分钟
            if ((getTimestamp1(info.eTime) - getNow())
                <= downClockForwardMinutes * MINUTE * 1000
            ) {
                //比5分钟大500ms再提示   防止重复
                if ((getTimestamp1(info.eTime) - getNow())
                    > downClockForwardMinutes * MINUTE * 1000 - 500
                ) {
                    // Reached only when F*MINUTE*1000−500 < remaining ≤ F*MINUTE*1000, a 500 ms
                    // window that no tick reaches again after it has passed.
                    noticeBefore(info)
                }
            }
            // The due reminder window runs from 1000 ms before eTime up to eTime; later ticks take
            // the else branch.
            if ((getTimestamp1(info.eTime) - getNow()) <= 1000 &&
                (getTimestamp1(info.eTime) - getNow()) > -1000
            ) {
                LogUtil.e("ClockService", "已到钟")
                noticeNow(info)
            }
        } else {
            //超时5分钟
            if ((getNow() - getTimestamp1(info.eTime))
                >= (getOe(sysOrgSet?.downClockOverTimeRemind).takeIf { it > 0 } ?: 5) * MINUTE * 1000
            ) {
                // Overdue fires when the overrun is between R*MINUTE*1000 and 500 more, where R is
                // downClockOverTimeRemind, or 5 when that is not positive.
                if ((getNow() - getTimestamp1(info.eTime))
                    <= (getOe(sysOrgSet?.downClockOverTimeRemind).takeIf { it > 0 } ?: 5) * MINUTE * 1000 + 500
                ) {
                    //同上
                    LogUtil.e("ClockService", "已超时")
                    noticeAfter(info)
                }
            }
        }
    }


}

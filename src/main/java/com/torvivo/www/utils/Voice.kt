/*
 * Turns named voice cues into spoken alerts. The BaseFragment, BaseActivity and App helpers wrap
 * their arguments into one list and hand it to that host's soundFlow through tryEmit. Context.play
 * maps a single token to a raw clip and exposes its playback as a cold Flow that completes when
 * the clip ends. The String properties split a code into one-character tokens so each digit gets
 * its own clip. Before each clip the alarm stream is set to the settings percentage and the music
 * stream is muted.
 */
package com.torvivo.www.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import com.torvivo.www.App
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch

// 语音标识，每个标识对应一个 raw 资源
public const val VOICE_APPOINTMENT = "@" // qq_reservation_hav
public const val VOICE_START = "<" // start
public const val VOICE_TIMEOUT = "超时" // 超时 qq_timeout
public const val VOICE_DONE = "到" // 到 qq_over
public const val VOICE_BEFORE = "之前" // 之前  qq_before
public const val VOICE_URGE_TECH_CLOCK = "催上钟" // 催上钟 urge_tech_clock
public const val VOICE_NEW_CLOCK_INFO = "NEW_CLOCK_INFO" // clock_new
public const val VOICE_NEW_CLOCK_INFO_ADD = "NEW_CLOCK_INFO_ADD" // add_clock
public const val VOICE_NEW_GOODS_NOTICE = "NEW_GOODS_NOTICE" // qq_shop_notice
public const val VOICE_UP_CLOCK_SUCCESS = "UP_CLOCK_SUCCESS" // 上钟成功 upclocksuccess
public const val VOICE_TEN = "NUMBER_TEN" // 十 ten
public const val VOICE_DOWN_CLOCK_SUCCESS = "DOWN_CLOCK_SUCCESS" // clock_down
public const val VOICE_ORDER_CANCELED = "VOICE_ORDER_CANCELED" // 取消订单 qq_order_cancel_ed
public const val VOICE_NEW_CLEAR_INFO = "NEW_CLEAR_INFO" // clean
public const val VOICE_HOWL = "号" // 号 howl
public const val VOICE_WARING = "waring" // qq_warning
public const val VOICE_MINUTES_TO_CLOCK = "分钟到钟" // 分钟到钟 minutes_to_clock

fun BaseFragment.playUp() = play(VOICE_NEW_CLOCK_INFO)

/**
 * The fragment version goes through playStart, so "12" is emitted as ["<", "12", "到"], while the
 * activity version omits the lead cue. The code stays one token here; soundDown is what splits it
 * per character.
 */
fun BaseFragment.playDown(code: String) = playStart(code, VOICE_DONE)

fun BaseFragment.playAppointment() = playStart(VOICE_APPOINTMENT)

/**
 * The lead cue is always prepended, so playStart("1", "2") emits ["<", "1", "2"].
 */
fun BaseFragment.playStart(vararg sound: String) = play(VOICE_START, *sound)
/**
 * A null list yields null and emits nothing.
 */
fun BaseFragment.playStart(sound: List<String>?) = sound?.toTypedArray()?.let { playStart(*it) }

/**
 * tryEmit never suspends; its Boolean result is returned to the caller.
 */
fun BaseFragment.play(vararg sound: String) = soundFlow.tryEmit(sound.toList())

fun BaseActivity.playDown(code: String) = play(code, VOICE_DONE)

fun BaseActivity.playUp() = play(VOICE_NEW_CLOCK_INFO)

fun BaseActivity.playStart(vararg sound: String) = play(VOICE_START, *sound)
fun BaseActivity.play(vararg sound: String) = soundFlow.tryEmit(sound.toList())

fun App.playStart(vararg sound: String) = plays(VOICE_START, *sound)
fun App.playStart(sound: List<String>?) = sound?.toTypedArray()?.let { playStart(*it) }
/**
 * The App variant is named plays and otherwise emits the list the same way.
 */
fun App.plays(vararg sound: String) = soundFlow.tryEmit(sound.toList())

// 逐字拆分后追加对应语音
val String.soundTimeOut: List<String> get() = this.map { it.toString() } + VOICE_TIMEOUT

/**
 * For example, "45".soundDownBefore gives ["4", "5", "之前"].
 */
val String.soundDownBefore: List<String> get() = this.map { it.toString() } + VOICE_BEFORE

val String.soundDown: List<String> get() = this.map { it.toString() } + VOICE_DONE

// 找不到对应资源时返回 -1
private val String.voiceRes: Int
    get() {
        // Only the single digits 0 to 9 and the VOICE_ constants map to a clip, so "10" returns
        // -1, and VOICE_TEN is the only route to the ten clip.
        return when (this) {
            VOICE_NEW_CLEAR_INFO -> R.raw.clean
            VOICE_DOWN_CLOCK_SUCCESS -> R.raw.clock_down
            VOICE_NEW_CLOCK_INFO -> R.raw.clock_new
            VOICE_NEW_CLOCK_INFO_ADD -> R.raw.add_clock
            VOICE_ORDER_CANCELED -> R.raw.qq_order_cancel_ed
            VOICE_TEN -> R.raw.ten
            VOICE_WARING -> R.raw.qq_warning
            VOICE_NEW_GOODS_NOTICE -> R.raw.qq_shop_notice
            VOICE_APPOINTMENT -> R.raw.qq_reservation_hav
            VOICE_TIMEOUT -> R.raw.qq_timeout
            VOICE_BEFORE -> R.raw.qq_before
            VOICE_DONE -> R.raw.qq_over
            VOICE_UP_CLOCK_SUCCESS -> R.raw.upclocksuccess
            VOICE_URGE_TECH_CLOCK -> R.raw.urge_tech_clock
            VOICE_START -> R.raw.start
            VOICE_HOWL -> R.raw.howl
            VOICE_MINUTES_TO_CLOCK -> R.raw.minutes_to_clock
            "0" -> R.raw.zero
            "1" -> R.raw.one
            "2" -> R.raw.two
            "3" -> R.raw.three
            "4" -> R.raw.four
            "5" -> R.raw.five
            "6" -> R.raw.six
            "7" -> R.raw.seven
            "8" -> R.raw.eight
            "9" -> R.raw.nine
            else -> -1
        }
    }

// 播放声音
fun Context.play(soundString: String): Flow<Unit> = callbackFlow<Unit> {
    val res = soundString.voiceRes
    // An unknown token closes the channel with no sound, so a collector completes at once.
    if (res == -1) close()
    else {
        val player = MediaPlayer()
        val audioManager = this@play.audioManager
        // Volumes are changed before the player starts so that the first clip plays at the new
        // level.
        audioManager.max(AudioManager.STREAM_ALARM)
        audioManager.mute(AudioManager.STREAM_MUSIC)
        // USAGE_ALARM routes output to the alarm stream, the same stream whose volume was just
        // raised.
        player.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        )

        player.setOnCompletionListener {
            audioManager.reset(this@play)
            // Closing the channel ends awaitClose below, which releases the player.
            close()
        }
        // An error also closes the channel, so the player is released on this path too.
        player.setOnErrorListener { mp, what, extra -> close() }
        // The URI addresses the clip by this package and its numeric resource id.
        player.setDataSource(this@play, Uri.parse("android.resource://" + packageName + "/" + res))
        // prepare is synchronous; an exception here or in setDataSource reaches the catch at the
        // end, which prints it and completes the flow without rethrowing.
        player.prepare()
        player.start()

        // This suspends until close or cancellation, and the player is released in both cases.
        awaitClose { player.release() }
    }
}.catch { it.printStackTrace() }

fun AudioManager.mute(type: Int) {
    // Flag 0 sets the level to silent without showing the volume UI.
    setStreamVolume(type, 0, 0)
}

fun AudioManager.reset(ctx: Context) {
}

// 设置中的音量百分比，为 0 时按 0.3 处理
fun settingsVolume(): Double {
    // Without a context or preferences, the value falls back to 100.
    val volume = CommonContext.get()?.shp?.getInt("key_settings_volume", 100) ?: 100
    // For example, 50 gives 0.5 and 100 gives 1.0.
    return if (volume == 0) 0.3 else volume / 100.toDouble()
}

/**
 * With a maximum of 7 and 50%, 7 × 0.5 = 3.5 truncates to 3; flag 1 shows the volume UI.
 */
fun AudioManager.max(type: Int) = setStreamVolume(
    type,
    (getStreamMaxVolume(type) * settingsVolume()).toInt(),
    1
)

// The callers also reach these in call form.
@JvmName("soundDownCall") fun String.getSoundDown() = soundDown
/**
 * Each wrapper gets a distinct JVM name so the overloads do not clash.
 */
@JvmName("soundDownOf") fun getSoundDown(code: String) = code.soundDown
@JvmName("soundTimeOutCall") fun String.getSoundTimeOut() = soundTimeOut
@JvmName("playStartOf") fun playStart(app: App, vararg sound: String) = app.playStart(*sound)
@JvmName("playsOf") fun plays(app: App, vararg sound: String) = app.plays(*sound)

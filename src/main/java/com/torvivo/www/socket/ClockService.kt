package com.torvivo.www.socket

import com.torvivo.www.App
import com.torvivo.www.net.model.getUser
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

const val KEY_CURRENT = "current_voice_mode"
const val KEY_TO = "current_voice_mode"

const val offsetTime = 300

/**
 * Entries are only ever added, so each key announces at most once per process.
 */
private val voiceMap = HashMap<String, Boolean>()

private fun noticeNew(info: TechnicianClockInfo) {
    synchronized(voiceMap) {
        // Keyed by consumeId and eTime, so a changed end time announces again.
        val key = "${info.consumeId}-${info.eTime}-new"
        if (voiceMap[key] != true) {
            voiceMap[key] = true
            App.instance?.playStart("NEW_CLOCK_INFO")
        }
    }
}

private fun noticeAdd(info: TechnicianClockInfo) {
    synchronized(voiceMap) {
        val key = "${info.consumeId}-${info.eTime}-add"
        if (voiceMap[key] != true) {
            voiceMap[key] = true
            App.instance?.playStart("NEW_CLOCK_INFO_ADD")
        }
    }
}

private fun noticeBefore(info: TechnicianClockInfo) {
    synchronized(voiceMap) {
        // The before, now and after reminders are keyed by itemId, not consumeId.
        val key = "${info.itemId}-${info.eTime}-before"
        if (voiceMap[key] != true) {
            voiceMap[key] = true
            App.instance?.run {
                // Status update runs in the background with errors swallowed, and the voice plays
                // regardless.
                netClient.noticeUpdate(clockInfo?.noticeId, 3).onEach {
                }.catch { }.launchIn(appScope)

                val list = mutableListOf<String>()
                // The code is spoken digit by digit, so "12" becomes "1", "2".
                list.addAll(getOe(getUser(this).code).toCharArray().map { it.toString() })
                list.add("号")
                if (getOe(sysOrgSet?.downClockForwardTime) in 1..9) {
                    list.add(getOe(sysOrgSet?.downClockForwardTime).toString())
                } else if (getOe(sysOrgSet?.downClockForwardTime) <= 99) {
                    if (getOe(sysOrgSet?.downClockForwardTime) == 10) {
                        list.add("NUMBER_TEN")
                    } else {
                        (sysOrgSet?.downClockForwardTime).toString().toCharArray().map { it.toString() }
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

private fun noticeNow(info: TechnicianClockInfo) {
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

private fun noticeAfter(info: TechnicianClockInfo) {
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
 * Times are epoch milliseconds, and a target already in the past schedules nothing.
 */
inline fun Timer.execute(at: Long, crossinline block: () -> Unit) {
    if (now <= at) {
        if (at - now > offsetTime) {
            // Wake up shortly before the target time, then schedule the block for the exact moment
            schedule(object : TimerTask() {
                override fun run() {
                    // Re-schedules on the same Timer, which throws IllegalStateException if it was
                    // cancelled meanwhile.
                    this@execute.schedule(object : TimerTask() {
                        override fun run() {
                            block()
                        }
                    }, Date(at))
                }
            }, Date(at - offsetTime))
        } else {
            // Within offsetTime of the target, one task is scheduled directly, and java.util.Timer
            // runs an already-passed date at once.
            schedule(object : TimerTask() {
                override fun run() {
                    block()
                }
            }, Date(at))
        }
    }
}

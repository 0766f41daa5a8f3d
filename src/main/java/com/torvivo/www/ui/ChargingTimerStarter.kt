/*
 * Runs the charging UI render on a repeating timer, one tick per minute.
 */
package com.torvivo.www.ui

import androidx.lifecycle.lifecycleScope
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 用计时器每分钟在主线程刷新一次计时 UI。
 */
class ChargingTimerStarter(private val activity: RoomManagerDetailSettleActivity) {
    suspend fun run() {
        // The first render fires at once and then every 60000 ms; with a null timer nothing is
        // scheduled.
        activity.chargingTimer?.schedule(object : TimerTask() {
            override fun run() {
                // Each tick hops from the timer thread to Main.
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    activity.renderChargingUi()
                }
            }
        }, 0, 60000)
    }
}

/*
 * Handles the technician clock-list push: it announces newly arrived clocks, publishes the list
 * and its highest-level entry on the app, and starts the voice alarm or cancels pending work.
 * oldClockInfos belongs to the caller and carries the previous push between calls. Entries are
 * matched by consumeId.
 */
package com.torvivo.www.socket

import androidx.work.WorkManager
import com.google.gson.reflect.TypeToken
import com.torvivo.www.App
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.ui.fragment.getMaxLevelClockInfo
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.getGSON
import kotlin.jvm.internal.Ref

    fun handleTechnicianClockInfos(
        receiver: MsgSocketReceiver,
        type: Int,
        app: App,
        oldClockInfos: Ref.ObjectRef<MutableList<TechnicianClockInfo>>,
        context: ClockService
    ) {
        when (receiver.requestType) {
            type -> {
                val data = receiver.retData
                if (data != null) {
                    val clockInfos = getGSON().fromJson<List<TechnicianClockInfo>>(data, object : TypeToken<List<TechnicianClockInfo>>() {}.type)
                    // For example, a previous push with consumeIds 1 and 2 and a new one with 2
                    // and 3 leaves only 3 as new.
                    clockInfos?.let { list ->
                        // Only entries that were not in the previous push
                        list.filter { newInfo ->
                            oldClockInfos.element.firstOrNull { oldInfo -> oldInfo.consumeId == newInfo.consumeId } == null
                        }.let { filter ->
                            if (filter.isNotEmpty()) {
                                // At most one notice is given, for the first new state-2 entry.
                                // noticeAdd runs for a clockType 4 entry only when no other new
                                // state-2 entry exists.
                                if (filter.any { it.state == 2 && it.clockType != 4 }) {
                                    filter.firstOrNull { it.state == 2 && it.clockType != 4 }
                                        ?.let {
                                            noticeNew(it)
                                        }
                                } else if (filter.any { it.state == 2 && it.clockType == 4 }) {
                                    filter.firstOrNull { it.state == 2 && it.clockType == 4 }
                                        ?.let {
                                            noticeAdd(it)
                                        }
                                }
                            }
                        }
                        app.clockInfos = list
                        // With no entry chosen, clockInfo becomes null and neither branch runs.
                        app.clockInfo =
                            getMaxLevelClockInfo(list)?.apply {
                                if (state == 3) {
                                    context.createVoiceAlarm(app, this)
                                } else {
                                    // cancelAllWork cancels all of the app's unfinished
                                    // WorkManager work, not only the alarm.
                                    WorkManager.getInstance(app).cancelAllWork()
                                }
                            }

                        // Refilled in place, so the same list object holds this push for the next
                        // comparison.
                        oldClockInfos.element.clear()
                        oldClockInfos.element.addAll(list)
                    }
                }
            }
        }
    }

package com.torvivo.www.socket

import androidx.work.WorkManager
import com.google.gson.reflect.TypeToken
import com.torvivo.www.App
import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.ui.fragment.getMaxLevelClockInfo
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.getGSON
import kotlin.jvm.internal.Ref

    fun clockServiceStartFilterOne6(
        t: MsgSocketReceiver,
        TYPE_PUSH_CLOCK_INFO: Int,
        thisStart: App,
        oldClockInfos: Ref.ObjectRef<MutableList<TechnicianClockInfo>>,
        context: ClockService
    ) {
        when (t.requestType) {
            TYPE_PUSH_CLOCK_INFO -> {
                val data = t.retData
                if (data != null) {
                    val o = getGSON().fromJson<List<TechnicianClockInfo>>(data, object : TypeToken<List<TechnicianClockInfo>>() {}.type)
                    o?.let { list ->
                        // Only entries that were not in the previous push
                        list.filter { go ->
                            val find = oldClockInfos.element.firstOrNull { ng -> ng.consumeId == go.consumeId }
                            find == null
                        }.let { filter ->
                            if (filter.isNotEmpty()) {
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
                        thisStart.clockInfos = list
                        thisStart.clockInfo =
                            getMaxLevelClockInfo(list)?.apply {
                                if (state == 3) {
                                    context.createVoiceAlarm(thisStart, this)
                                } else {
                                    WorkManager.getInstance(thisStart).cancelAllWork()
                                }
                            }

                        oldClockInfos.element.clear()
                        oldClockInfos.element.addAll(list)
                    }
                }
            }
        }
    }

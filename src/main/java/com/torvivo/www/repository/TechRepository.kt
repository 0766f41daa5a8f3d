/*
 * Keeps one shared in-memory list of technician records and signals UI subscribers when it
 * changes. Data arrives from socket pushes, which either replace or merge, and from the
 * orgPersonList request. Each change restarts a Timer that periodically adjusts consumeDuration,
 * then goes through notifyDataChanged, which throttles Boolean signals onto a shared flow. A 250
 * ms ticker flushes throttled changes, and a RecyclerView scroll listener holds signals back while
 * scrolling and replays them when the list goes idle. Subscribers get a copy of the list on the
 * main thread.
 */
package com.torvivo.www.repository

import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.huawei.hms.base.ui.LogUtil
import com.torvivo.www.App
import com.torvivo.www.Bus
import com.torvivo.www.net.TYPE_TECHNICIAN_MESSAGE
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.DebounceHandler
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.appScope
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.now
import com.torvivo.www.utils.tickEvery
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class TechRepository {

    companion object {
        @Volatile
        private var shared: TechRepository? = null

        @JvmStatic
        fun shared(): TechRepository {
            // Double-checked locking: @Volatile makes the published instance visible across
            // threads, and because logout sets it to null, the next call builds a fresh instance
            // with new jobs and a new dispatcher.
            return shared ?: synchronized(this) {
                shared ?: TechRepository().also { shared = it }
            }
        }
    }

    private var listenerJob: kotlinx.coroutines.Job? = null


    // 定时检查是否需要刷新 UI
    private var timerRefreshJob: kotlinx.coroutines.Job? = null

    private var listenerReconnectedJob: kotlinx.coroutines.Job? = null

    private val debounceHandler = DebounceHandler()

    init {
        listenerTechMessage()

        App.getInstance()?.bus?.let { bus ->
            listenerReconnectedJob?.cancel()
            // 收到这些事件后重新监听技师消息并拉取数据
            listenerReconnectedJob = bus.listen(
                appScope, Bus.CODE_SOCKET_RECONNECTED, Bus.CODE_BACKTOFRONT
            ) {
                // Both bus codes go through the same debounce key and 500 ms window, so they
                // trigger one shared re-subscribe and reload.
                debounceHandler.debounce("msg_type_tech", 500L) {
                    listenerTechMessage()
                    loadData()
                }
            }
        }
    }

    private fun listenerTechMessage() {
        // Cancelling first keeps a reconnect from stacking a second collector that would apply
        // every push twice.
        listenerJob?.cancel()
        // 监听socket消息
        listenerJob =
            App.getInstance()?.socketClient?.let { socketClient ->
                getFilterBase(socketClient).onEach { msg ->
                    if (msg.requestType == TYPE_TECHNICIAN_MESSAGE) {
                        msg.retData?.let {
                            val originList: List<TechnicianInfo>? =
                                GSON.fromJson(it, object : TypeToken<List<TechnicianInfo>>() {}.type)
                            originList?.let { list ->
                                val isMain =
                                    Thread.currentThread() == android.os.Looper.getMainLooper().thread
                                LogUtil.e(
                                    "IsMainThread", isMain.toString()
                                )

                                // Only an isAll of exactly true replaces the list. A false or null
                                // isAll takes the merge path.
                                if (msg.isAll == true) {
                                    Log.e("TechRepository", "技师：全量更新")
                                    // A full push carries the whole list, so it replaces the
                                    // current one, adding and removing entries as needed.
                                    originDataList.clear()
                                    originDataList.addAll(list)
                                } else {
                                    LogUtil.e("TechRepository", "技师：增量更新")
                                    // The merge only updates entries that already exist. If the
                                    // list holds A and B and the push carries a new B plus an
                                    // unknown C, the result is A and the new B; C is dropped.
                                    // Order and size stay the same.
                                    val updated = originDataList.map { item ->
                                        list.firstOrNull { p ->
                                            p.code == item.code && p.postName == item.postName && p.postId == item.postId && p.postId == item.postId
                                        } ?: item
                                    }
                                    originDataList.clear()
                                    originDataList.addAll(updated)
                                }

                                startInterval()
                                // The increment flag is true only when isAll is exactly false, so
                                // a null isAll merges the data but signals false.
                                notifyDataChanged(increment = msg.isAll == false)
                            }
                        }
                    }
                }.launchIn(appScope)
            }


        // This ticker flushes changes that notifyDataChanged held back. It checks every 250 ms and
        // emits true at most once per pending change, and only while the list is not scrolling.
        timerRefreshJob?.cancel()
        appScope.launch(Dispatchers.IO) {
            timerRefreshJob = tickEvery(250L).onEach {
                if (canRefresh && !isScrolling) {
                    LogUtil.e("TechRepository", "技师：轮询判断房间是否要刷新UI")
                    canRefresh = false
                    subject.tryEmit(true)
                }
            }.launchIn(appScope)
        }
    }

    private var intervalJob: Timer? = null

    private fun startInterval() {
        appScope.launch(dispatcher) {
            // A cancelled Timer cannot accept new tasks, so a new one is built. Every data change
            // therefore restarts the schedule: the first run comes 301000 ms after the latest
            // update, then every 601000 ms.
            intervalJob?.cancel()
            // 已取消的 Timer 不能再调度任务，需要重新创建
            intervalJob = null
            if (intervalJob == null) {
                intervalJob = Timer()
            }
            intervalJob?.schedule(object : TimerTask() {
                override fun run() {
                    LogUtil.e("TechRepository", "技师：每分钟刷新一次UI")

                    // Entries with personState 2 have consumeDuration lowered by one and those
                    // with 7 raised by one, both read through getOe. Entries in other states are
                    // left alone.
                    originDataList.filter { it.personState == 2 }
                        .forEach { map -> map.consumeDuration = getOe(map.consumeDuration) - 1 }

                    originDataList.filter { it.personState == 7 }
                        .forEach { map -> map.consumeDuration = getOe(map.consumeDuration) + 1 }

                    // Not throttled by lastTime. While scrolling, the signal becomes forceRefresh
                    // and the scroll listener emits it once scrolling stops.
                    if (isScrolling.not()) {
                        subject.tryEmit(true)
                    } else {
                        forceRefresh = true
                    }
                }
            }, 301000, 601000)

        }

    }


    /**
     * Collects the orgPersonList stream; each response is handled on the single-thread dispatcher.
     */
    fun loadData() {
        App.getInstance()?.netClient?.orgPersonList?.let { cmd ->
            cmd.onEach { resp ->
                appScope.launch(dispatcher) {
                    // Failed responses leave the list untouched, and a null retData counts as an
                    // empty list.
                    if (resp.isSuccess()) {
                        val list = resp.retData ?: mutableListOf()
                        if (originDataList.isEmpty()) {
                            originDataList.clear()
                            originDataList.addAll(list)
                        } else {
                            val updated = originDataList.map { item ->
                                list.firstOrNull { p ->
                                    p.code == item.code && p.postName == item.postName && p.postId == item.postId && p.postId == item.postId
                                } ?: item
                            }
                            originDataList.clear()
                            originDataList.addAll(updated)
                        }
                        originDataList.clear()
                        originDataList.addAll(resp.retData ?: mutableListOf())

                        startInterval()
                        notifyDataChanged(increment = true)

                    }
                }
            }.launchIn(appScope)
        }
    }


        // 订阅数据
        private var subject = MutableSharedFlow<Boolean>(
            extraBufferCapacity = 5, onBufferOverflow = BufferOverflow.SUSPEND
        )

        /**
         * As a CopyOnWriteArrayList, iteration by the Timer thread or by subscribe snapshots works
         * on a fixed copy and does not throw while another thread clears and refills the list.
         */
        var originDataList: MutableList<TechnicianInfo> = CopyOnWriteArrayList()
            private set
        private val lock = Mutex()

        /**
         * One thread, shared by loadData, startInterval and subscribe snapshots; logout closes it.
         */
        private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

        /**
         * Time of the last signal that passed the throttle in notifyDataChanged.
         */
        private var lastTime = System.currentTimeMillis()

        /**
         * Written only by the scroll listener; true for any RecyclerView state other than 0, which
         * is SCROLL_STATE_IDLE.
         */
        var isScrolling: Boolean = false


        //强制刷新标志---------------------------------------------
        var forceRefresh: Boolean = false

        /**
         * Set when a change arrives inside the throttle window and cleared by the 250 ms ticker
         * once it emits.
         */
        var canRefresh: Boolean = false


    private fun notifyDataChanged(increment: Boolean) {
        // Throttle example: if lastTime is 1000 and a change comes at 1300, 300 is not over 500,
        // so canRefresh is set and the ticker emits within about 250 ms. A change at 1600 would
        // emit directly and move lastTime to 1600.
        if (now - lastTime > 500) {
            lastTime = now
            if (isScrolling.not()) {
                LogUtil.e("TechManagerRepository", "技师：刷新UI")
                subject.tryEmit(increment)
            } else {
                forceRefresh = true
            }
        } else {
            canRefresh = true
        }

    }

    fun subscribe(
        lifecycleScope: LifecycleCoroutineScope,
        recyclerView: RecyclerView? = null,
        block: (isIncrement: Boolean, data: List<TechnicianInfo>) -> Unit
    ) {
        // The listener is stored in a view tag, so each RecyclerView has at most one listener from
        // this repository; subscribing again swaps it out.
        recyclerView?.let { ref ->
            // 先移除该 scope 之前添加的监听
            val prev = ref.getTag(com.torvivo.www.R.id.internal_tech_repository_scroll_listener) as? RecyclerView.OnScrollListener
            prev?.let { ref.removeOnScrollListener(it) }

            val listener = object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    isScrolling = newState != 0

                    if (isScrolling.not() && forceRefresh) {
                        forceRefresh = false
                        // A replayed refresh is always sent as false (not incremental), whatever
                        // the deferred change was.
                        subject.tryEmit(false)
                    }
                }
            }

            ref.setTag(
                com.torvivo.www.R.id.internal_tech_repository_scroll_listener,
                listener
            )
            ref.addOnScrollListener(listener)
            // When the lifecycle scope's Job completes, removal is posted to the view's thread. It
            // only happens if the tag still holds this listener, so a newer subscription's
            // listener is left in place.
            lifecycleScope.coroutineContext[kotlinx.coroutines.Job]?.invokeOnCompletion {
                ref.post {
                    val existing = ref.getTag(
                        com.torvivo.www.R.id.internal_tech_repository_scroll_listener
                    ) as? RecyclerView.OnScrollListener
                    if (existing === listener) {
                        ref.removeOnScrollListener(listener)
                        ref.setTag(
                            com.torvivo.www.R.id.internal_tech_repository_scroll_listener,
                            null
                        )
                    }
                }
            }
        }

        subject.onEach { isIncrement ->
            lifecycleScope.launch(dispatcher) {
                // Copying on the dispatcher gives the callback a list that later clear/addAll
                // calls cannot change.
                val target = mutableListOf<TechnicianInfo>()
                target.addAll(originDataList)

                // The callback always runs on the main thread, after the copy is taken.
                lifecycleScope.launch(Dispatchers.Main.immediate) {
                    block.invoke(isIncrement, target)
                }
            }
        }.catch {

        }.launchIn(lifecycleScope)
    }

    /**
     * Also clears the singleton, so shared() afterwards builds a new instance, and its init starts
     * listening again.
     */
    fun logout() {
        listenerJob?.cancel()
        timerRefreshJob?.cancel()
        intervalJob?.cancel()
        listenerReconnectedJob?.cancel()
        dispatcher.close()
        shared = null
    }
}

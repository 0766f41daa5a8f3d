/*
 * Keeps one shared list of room models in step with socket pushes and a network fetch, and tells
 * screens when to redraw it. Room-type socket messages and loadData results rewrite originDataList
 * on a single-thread dispatcher. notifyDataChanged then either emits on subject at once or sets
 * canRefresh so a 250 ms timer emits later. A one-minute timer changes charging and remaining-time
 * counters in place. While a subscribed RecyclerView scrolls, redraws are held back through
 * forceRefresh and sent when it stops. logout stops every job and clears the shared instance, so
 * the next shared() builds a new one.
 */
package com.torvivo.www.repository

import android.os.Looper
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import com.google.gson.reflect.TypeToken
import com.huawei.hms.base.ui.LogUtil
import com.torvivo.www.App
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.TYPE_ROOM_MESSAGE
import com.torvivo.www.net.filterBase
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.DebounceHandler
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.appScope
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.now
import com.torvivo.www.utils.oe
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Obtained through shared(); the constructor subscribes to the socket at once.
 */
class RoomRepository {
    val TAG = "socket=>rType=>1"
    
    private var timerRefreshJob: Timer? = null
    private var intervalJob: Timer? = null
    
    /**
     * Set when a redraw is due during a scroll; the scroll listener clears it and emits false once
     * scrolling stops.
     */
    var forceRefresh = false
    
    /**
     * Set by notifyDataChanged inside its 500 ms window and cleared by the 250 ms timer when it
     * emits.
     */
    var canRefresh = false
    
    /**
     * 记录RecyclerView是否正在滑动中
     */
    var isScrolling = false
    
    private var listenerReconnectedJob: Job? = null
    private var listenerJob: Job? = null
    
    /**
     * On socket reconnect or return to foreground, the bus handler resubscribes and reloads; the
     * 500 ms debounce under one key turns a burst of such events into one reload.
     */
    init {
        listenerRoomMessage()
        App.instance?.bus?.let {
            listenerReconnectedJob?.cancel()
            listenerReconnectedJob = it.listen(
                appScope, Bus.CODE_SOCKET_RECONNECTED,
                Bus.CODE_BACKTOFRONT
            ) {
                debounceHandler.debounce("msg_type_room", 500) {
                    listenerRoomMessage()
                    loadData()
                }
            }
        }
    }
    
    private val debounceHandler = DebounceHandler()
    
    /**
     * With no replay, a value emitted while nothing collects is not kept; tryEmit does not wait,
     * so a value is lost once five are queued behind a slow collector.
     */
    var subject =
        MutableSharedFlow<Boolean>(0, 5, BufferOverflow.SUSPEND)
    /**
     * Copy-on-write lets subscribers copy the list while it is replaced; the minute timer also
     * changes fields of its items from the timer thread.
     */
    val originDataList: MutableList<RoomModel> = CopyOnWriteArrayList<RoomModel>()
    /**
     * One thread runs every clear-and-addAll pair from socket pushes and loadData, so two rewrites
     * never interleave.
     */
    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    
    /**
     * 做两件事：
     * 1. 监听房间消息并更新 originDataList
     * 2. 启动延迟刷新UI的定时器
     */
    private fun listenerRoomMessage() {
        // Cancelling the previous collector stops a reconnect from processing each push twice.
        listenerJob?.cancel()
        listenerJob = App.instance?.socketClient?.filterBase?.onEach {
            // 只处理 requestType 为 1 的房间消息
            if (it.requestType == TYPE_ROOM_MESSAGE) {
                it.retData?.let { json ->
                    val list = GSON.fromJson<List<RoomModel>>(
                        json, object : TypeToken<List<RoomModel>>() {}.type
                    ) ?: return@onEach
                    LogUtil.e(
                        TAG,
                        "IsMainThread=${Thread.currentThread() == Looper.getMainLooper().thread}"
                    )
                    appScope.launch(dispatcher) {
                        // 判断入参 list 是增量还是全量
                        if (it.isAll() == true) {
                            Log.e(TAG, "房间：全量更新")
                            // 全量：用推送的完整列表替换原列表
                            originDataList.clear()
                            originDataList.addAll(list)
                        } else {
                            // 增量，找出指定项更新
                            LogUtil.e(TAG, "房间：增量更新")
                            // Only rooms already in the list are replaced, and order is kept;
                            // pushed rooms with an unknown roomCode are dropped. E.g. list [A1,
                            // B1] and push [B2, C1] give [A1, B2].
                            val toList = originDataList.map { data ->
                                list.firstOrNull {
                                    it.roomCode == data.roomCode
                                } ?: data
                            }
                            originDataList.clear()
                            originDataList.addAll(toList)
                        }
                        // Passes true for an incremental push and false for a full or null one;
                        // subscribers receive it as the tag.
                        notifyDataChanged(it.isAll() == false)
                    }
                }
            }
        }?.launchIn(appScope)
        
        // This timer fires every 250 ms, and emits only if notifyDataChanged
        // set canRefresh inside its 500 ms window and no list is scrolling.
        appScope.launch(Dispatchers.IO) {
            // Replacing the old timer keeps repeated calls from stacking several 250 ms tickers.
            timerRefreshJob?.cancel()
            timerRefreshJob = null
            timerRefreshJob = Timer()
            timerRefreshJob?.schedule(object : TimerTask() {
                override fun run() {
                    if (canRefresh && !isScrolling) {
                        canRefresh = false
                        subject.tryEmit(true)
                    }
                }
            }, 250, 250)
        }
    }
    
    /**
     * Runs after each successful loadData; it cancels the previous ticker, so one minute counter
     * runs at a time, first firing 60 s after the start.
     */
    private fun startInterval() {
        appScope.launch(dispatcher) {
            intervalJob?.cancel()
            intervalJob = null
            intervalJob = Timer()
            intervalJob?.schedule(object : TimerTask() {
                override fun run() {
                    // 1. 充电中的计时器每分钟更新一次
                    originDataList.filter { model ->
                        model.isCharging == 1 && model.isSetCharging == 1
                    }.forEach { model ->
                        if (model.isPausing == 1) {
                            // pauseMinutes+1
                            model.pauseMinutes = model.pauseMinutes.oe + 1
                        } else {
                            // chargingTimeType 为 2 时 -1，否则 +1
                            if (model.chargingTimeType != 2) {
                                model.chargingMinutes =
                                    model.chargingMinutes.oe + 1
                            } else {
                                model.chargingMinutes =
                                    model.chargingMinutes.oe - 1
                            }
                        }
                    }
                    
                    // 2. roomState 为 4 的设备 maxRemainTime -1
                    originDataList.filter { model ->
                        model.roomState == 4
                    }.forEach { model ->
                        model.maxRemainTime = model.maxRemainTime.oe - 1
                    }
                    
                    // 3. 刷新UI
                    if (!isScrolling) {
                        LogUtil.e(TAG, "房间：每分钟刷新一次UI")
                        subject.tryEmit(true)
                    } else {
                        forceRefresh = true
                    }
                }
            }, 60 * 1000, 60 * 1000)
        }
    }
    
    /**
     * Each call starts another collection of orgRoomList; results that are not a success leave the
     * list unchanged.
     */
    fun loadData() {
        App.instance?.netClient?.orgRoomList?.onEach {
            appScope.launch(dispatcher) {
                if (it.isSuccess()) {
                    val list = it.retData.orEmpty()
                    // 接口返回机构的完整房间列表，直接全量替换
                    originDataList.clear()
                    originDataList.addAll(list)
                    startInterval()
                    notifyDataChanged(true)
                }
            }
        }?.launchIn(appScope)
    }
    
    /**
     * Starts at construction, so a change within the first 500 ms goes to the 250 ms timer.
     */
    private var lastTime = System.currentTimeMillis()
    /**
     * Example: emit at t=0 sets lastTime to 0; a change at t=300 only sets canRefresh, and the
     * next timer tick emits true whatever isChanged was. Timer emits do not move lastTime, nor
     * does a deferred one during scrolling.
     */
    private fun notifyDataChanged(isChanged: Boolean) {
        if (now - lastTime > 500) {
            if (!isScrolling) {
                LogUtil.e(TAG, "房间：刷新UI")
                lastTime = now
                subject.tryEmit(isChanged)
            } else {
                forceRefresh = true
            }
        } else {
            // 交给延迟刷新定时器处理
            canRefresh = true
        }
    }
    
    /**
     * isScrolling is one field for every subscriber, so the last RecyclerView to change scroll
     * state decides whether redraws wait.
     */
    fun subscribe(
        lifecycleScope: LifecycleCoroutineScope,
        recyclerView: RecyclerView? = null,
        block: (tag: Boolean, list: List<RoomModel>) -> Unit
    ) {
        recyclerView?.apply {
            (getTag(R.id.internal_room_repository_scroll_listener) as? OnScrollListener)?.run {
                removeOnScrollListener(this)
            }
            object : OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                    if (!isScrolling && forceRefresh) {
                        forceRefresh = false
                        subject.tryEmit(false)
                    }
                }
            }.apply {
                setTag(R.id.internal_room_repository_scroll_listener, this)
                addOnScrollListener(this)
                val listener = this
                // When the caller's scope ends, removal is posted to the view's thread and done
                // only if the tag still holds this listener, so a newer subscription keeps its
                // own.
                lifecycleScope.coroutineContext[Job]?.invokeOnCompletion {
                    post {
                        if ((getTag(R.id.internal_room_repository_scroll_listener) as? OnScrollListener) === listener) {
                            removeOnScrollListener(listener)
                            setTag(R.id.internal_room_repository_scroll_listener, null)
                        }
                    }
                }
            }
        }
        subject.onEach {
            // Each emission copies the list on the repository thread and runs block on the main
            // thread, so block gets a snapshot that later rewrites do not change.
            lifecycleScope.launch(dispatcher) {
                val list = ArrayList<RoomModel>().apply {
                    addAll(originDataList)
                }
                lifecycleScope.launch(Dispatchers.Main.immediate) {
                    block(it, list)
                }
            }
        }.catch { }.launchIn(lifecycleScope)
    }
    
    fun logout() {
        originDataList.clear()
        listenerJob?.cancel()
        
        timerRefreshJob?.cancel()
        timerRefreshJob = null
        
        intervalJob?.cancel()
        intervalJob = null
        listenerReconnectedJob?.cancel()
        // Closing shuts down the single-thread executor; a repository built by shared() afterwards
        // creates its own.
        dispatcher.close()
        shared = null
    }
    
    companion object {
        /**
         * Volatile plus the second null check inside synchronized gives one instance when threads
         * race on the first call.
         */
        @Volatile
        private var shared: RoomRepository? = null
        
        @JvmStatic
        fun shared(): RoomRepository {
            return shared ?: synchronized(this) {
                shared ?: RoomRepository().also { shared = it }
            }
        }
    }
}

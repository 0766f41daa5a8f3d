/*
 * Keeps an in-memory list of area models that is filled from two sources, socket pushes of the
 * area message type and the network area-list request, and tells subscribers when to redraw. Both
 * sources replace the list on a single-thread dispatcher and then call notifyDataChanged. That
 * call emits on the shared flow at most once per 500 ms, and only while the list is not scrolling;
 * otherwise it sets canRefresh or forceRefresh for later. A 250 ms timer drains canRefresh, and
 * the scroll listener installed by subscribe drains forceRefresh when scrolling stops. Subscribers
 * get a copy of the list on the main thread, and one instance lives from shared() until logout.
 */
package com.torvivo.www.repository

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.huawei.hms.base.ui.LogUtil
import com.torvivo.www.App
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.TYPE_AREA_MESSAGE
import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.filterBase
import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.net.model.RetAreaModel
import com.torvivo.www.utils.DebounceHandler
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.appScope
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.now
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

class AreaRepository {

    private val TAG = AreaRepository::class.java.simpleName

    // 监听Socket消息
    private var listenerJob: Job? = null

    /**
     * Bus listener for socket reconnect and return to foreground; logout cancels it.
     */
    private var listenerReconnectedJob: Job? = null
    private var intervalJob: Timer? = null
    private var timerRefreshJob: Timer? = null

    /**
     * Time of the last direct emit, read by notifyDataChanged for its 500 ms throttle; timer and
     * scroll emits do not update it.
     */
    private var lastTime = System.currentTimeMillis()

    private val debounceHandler: DebounceHandler =
        com.torvivo.www.utils.DebounceHandler()

    /**
     * With no replay, a subscriber sees only emissions made after it starts collecting. The flag
     * is true for data loads and timer refreshes, and false for the refresh that runs when
     * scrolling stops.
     */
    internal val subject = MutableSharedFlow<Boolean>(
        replay = 0,
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.SUSPEND
    )

    // 原始区域集合
    val originDataList: MutableList<AreaModel> = CopyOnWriteArrayList<AreaModel>()

    internal var isScrolling = false

    /**
     * Set when a change arrives within 500 ms of the last emit; the timer clears it when it emits.
     */
    internal var canRefresh = false
    /**
     * Set when a change arrives outside the throttle window while scrolling; the scroll listener
     * clears it.
     */
    internal var forceRefresh = false

    /**
     * Serializes list replacement and subscriber snapshots, so a copy never sees a half-replaced
     * list; logout closes it.
     */
    internal val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    init {

        // 启动 Socket 监听
        listenerRoomMessage()

        // 重连Socket成功后 重新加载区域
        App.instance?.bus?.apply {
            listenerReconnectedJob?.cancel()
            // On either event, the socket collector is restarted and the list is reloaded from the
            // network, grouped under a 500 ms debounce key.
            listenerReconnectedJob = listen(appScope, Bus.CODE_SOCKET_RECONNECTED, Bus.CODE_BACKTOFRONT) {
                this@AreaRepository.debounceHandler.debounce("msg_type_area", 500) {
                    listenerRoomMessage()
                    loadData()
                }
            }
        }
    }

    // 启动 实时Socket 监听器
    @Suppress("DEPRECATION")
    internal fun listenerRoomMessage() {
        // Cancelling first keeps a single socket collector when this runs again after a reconnect.
        listenerJob?.cancel()
        listenerJob = App.instance?.socketClient?.filterBase?.onEach {
            // 44: 区域列表消息
            if (it.requestType == TYPE_AREA_MESSAGE) {
                // The payload is parsed as a JSON array of AreaModel; a null parse leaves the list
                // unchanged.
                it.retData?.also { data ->
                    GSON.fromJson<List<AreaModel>>(
                        data,
                        object : TypeToken<List<AreaModel>>() {}.type
                    )?.also { arr ->
                        appScope.launch(dispatcher) {
                            originDataList.clear()
                            originDataList.addAll(arr)
                            notifyDataChanged(true)
                        }
                    }
                }
            }
        }?.launchIn(appScope)

        appScope.launch(Dispatchers.IO) {

            // 定时任务 减少每次消息 刷新UI
            timerRefreshJob?.cancel()
            timerRefreshJob = null
            // The previous timer is cancelled before a new one is created.
            timerRefreshJob = Timer()
            timerRefreshJob?.schedule(object : TimerTask() {
                override fun run() {
                    // The timer task fires every 250 ms after scheduling, and emits only if a
                    // refresh was postponed and the list is idle.
                    if (canRefresh && !isScrolling) {
                        // Cleared before emitting so the next tick does not emit again for the
                        // same change.
                        canRefresh = false
                        subject.tryEmit(true)
                    }
                }
            }, 250, 250)
        }
    }

    /**
     * Each call starts a new collection of the area-list request in appScope. A failed response
     * leaves the list as it was, while a null retData or areaList clears it.
     */
    fun loadData() {
        App.instance?.netClient?.mineAreaList?.onEach { model: ResModel<RetAreaModel> ->
            appScope.launch(dispatcher) {
                if (model.isSuccess()) {

                    // 更新缓存
                    val areaList: List<AreaModel> = model.retData.let {
                        if (it != null) {
                            it.areaList ?: ArrayList()
                        } else {
                            ArrayList()
                        }
                    }
                    originDataList.clear()
                    originDataList.addAll(areaList)
                    notifyDataChanged(true)
                }
            }
        }?.launchIn(appScope)
    }

    // 刷新区域列表
    internal fun notifyDataChanged(increment: Boolean) {

        // 直接刷新
        if (now - lastTime > 500) {

            // 非滚动状态才刷新UI
            if (!isScrolling) {
                LogUtil.e(TAG, "房间：刷新UI")
                // Example: lastTime 1000, now 1600 gives 600 > 500, so it emits and lastTime
                // becomes 1600; at now 1300 the gap is 300, so canRefresh is set and the timer
                // emits on a later tick once the list is idle.
                lastTime = now
                subject.tryEmit(increment)
            } else {
                forceRefresh = true
            }
        } else {

            // 设置定时任务 刷新UI
            canRefresh = true
        }
    }

    fun subscribe(
        lifecycleScope: LifecycleCoroutineScope,
        recyclerView: RecyclerView? = null,
        block: ((Boolean, List<AreaModel>) -> Unit)
    ) {

        // One listener per RecyclerView is kept in a view tag, and any old one is removed before
        // the new one is added.
        if (null != recyclerView) {
            (recyclerView.getTag(R.id.internal_area_repository_scroll_listener) as? RecyclerView.OnScrollListener?)?.also {
                recyclerView.removeOnScrollListener(it)
            }
            object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Dragging and settling both count as scrolling.
                    val isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
                    this@AreaRepository.isScrolling = isScrolling
                    if (!isScrolling && forceRefresh) {
                        forceRefresh = false
                        subject.tryEmit(false)
                    }
                }
            }.let { listener ->
                recyclerView.setTag(R.id.internal_area_repository_scroll_listener, listener)
                recyclerView.addOnScrollListener(listener)
                // When the lifecycle job ends, the listener is removed on the view's queue only if
                // the tag still holds it, so a newer subscribe's listener survives.
                lifecycleScope.coroutineContext[Job]?.invokeOnCompletion {
                    recyclerView.post {
                        if ((recyclerView.getTag(R.id.internal_area_repository_scroll_listener) as? RecyclerView.OnScrollListener?) === listener) {
                            recyclerView.removeOnScrollListener(listener)
                            recyclerView.setTag(R.id.internal_area_repository_scroll_listener, null)
                        }
                    }
                }
            }
        }

        // Each emission snapshots the list on the dispatcher, then calls block on the main thread
        // with the flag.
        subject.onEach {

            lifecycleScope.launch(dispatcher) {

                // 列表同步UI
                val list = ArrayList<AreaModel>().also {
                    it.addAll(originDataList)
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
        dispatcher.close()
        // The next shared() call builds a fresh instance, which registers its listeners again.
        shared = null
    }


    companion object {

        @Volatile
        private var shared: AreaRepository? = null

        @JvmStatic
        fun shared(): AreaRepository {
            // Double-checked locking on the volatile field creates at most one instance across
            // threads.
            return shared ?: synchronized(this) {
                shared ?: AreaRepository().also { shared = it }
            }
        }

    }
}

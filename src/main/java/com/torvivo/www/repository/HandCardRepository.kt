/*
 * Keeps one shared list of hand cards and tells subscribers when to redraw it. Card lists come
 * from the socket stream (full replace or a merge by code) and from a network load. Both write
 * originDataList on one single-thread dispatcher and then call notifyDataChanged, which throttles
 * emissions to subject. An update within 500 ms of the last one only sets canRefresh, which a 250
 * ms ticker flushes later. While a list scrolls, refreshes wait in forceRefresh; logout stops all
 * jobs, closes the dispatcher and clears the singleton so shared() builds a new one.
 */
package com.torvivo.www.repository

import android.os.Looper
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.huawei.hms.base.ui.LogUtil
import com.torvivo.www.App
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.TYPE_HAND_CARD_INFO
import com.torvivo.www.net.filterBase
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.DebounceHandler
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.appScope
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.now
import com.torvivo.www.utils.tickEvery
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
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class HandCardRepository {

    companion object {

        @Volatile
        private var shared: HandCardRepository? = null

        @JvmStatic
        fun shared(): HandCardRepository {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second check inside the lock stops two threads from each building one.
            return shared ?: synchronized(this) {
                shared ?: HandCardRepository().also { shared = it }
            }
        }
    }

    private var timerRefreshJob: Job? = null
    private var listenerReconnectedJob: Job? = null
    private var listenerJob: Job? = null

    /**
     * Runs on first shared(). It starts the socket listener at once and re-runs it plus a full
     * reload after a socket reconnect or a return to foreground.
     */
    init {
        //初始化后监听手牌消息
        listenerHandCardMessage()
        //监听重连消息
        App.instance?.bus?.run {
            this@HandCardRepository.listenerReconnectedJob?.cancel()
            this@HandCardRepository.listenerReconnectedJob = this.listen(
                appScope,
                Bus.CODE_SOCKET_RECONNECTED,
                Bus.CODE_BACKTOFRONT
            ) {
                // Reconnect and back-to-front can fire together; the shared 500 ms key collapses
                // such a burst into one re-listen and one reload.
                debounceHandler.debounce("msg_type_hand", 500) {
                    listenerHandCardMessage()
                    loadData()
                }
            }
        }
    }

    private val debounceHandler = DebounceHandler()

    //手牌数据的来源，在[listenerHandCardMessage]和[loadData]中更新
    val originDataList: MutableList<HandCardInfo> = CopyOnWriteArrayList()

    // 使用独立线程池处理手牌的数据更新，不阻塞主线程
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    //手牌刷新通知流（值表示是否为增量刷新）
    private val subject = MutableSharedFlow<Boolean>(
        replay = 0,
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.SUSPEND
    )


    /**
     * Cancels the previous collector and ticker first, so repeated calls from the reconnect
     * handler never stack duplicate listeners.
     */
    private fun listenerHandCardMessage() {

        listenerJob?.cancel()

        //监听实时手牌列表（全量或增量更新）
        listenerJob = App.instance?.socketClient?.filterBase?.onEach {
            if (it.requestType == TYPE_HAND_CARD_INFO) {
                val retData = it.retData
                if (retData != null) {
                    val itemList: List<HandCardInfo>? =
                        GSON.fromJson(retData, object : TypeToken<List<HandCardInfo>>() {}.type)

                    if (itemList != null) {
                        LogUtil.e(
                            "IsMainThread",
                            (Thread.currentThread() == Looper.getMainLooper().thread).toString()
                        )
                        appScope.launch(dispatcher) {

                            if (it.isAll == true) { // 全量更新
                                Log.e("HandCardRepository", "手牌：全量更新")
                                originDataList.run {
                                    clear()
                                    addAll(itemList)
                                }
                                this@HandCardRepository.notifyDataChanged(false)
                            } else { // 增量更新
                                LogUtil.e("HandCardRepository", "手牌：增量更新")
                                // A partial update only replaces cards whose code already exists;
                                // codes not yet in the list are dropped, not added. Example: list
                                // [A1, B1] with update [B2, C1] gives [A1, B2]. If the update
                                // repeats a code, the first match wins.
                                originDataList.map { origin ->
                                    // 如果有更新
                                    itemList.firstOrNull { value ->
                                        value.code == origin.code
                                    } ?: origin
                                }.run {
                                    // clear and addAll are two steps, but subscribe copies the
                                    // list on this same single-thread dispatcher, so a copy never
                                    // sees the empty middle state.
                                    originDataList.run {
                                        clear()
                                        addAll(this@run)
                                    }
                                }

                                this@HandCardRepository.notifyDataChanged(true)
                            }
                        }
                    }
                }
            }
        }?.launchIn(appScope)

        timerRefreshJob?.cancel()
        //轮询去判断UI是否需要刷新
        appScope.launch(Dispatchers.IO) {
            // Flushes deferred updates: at most about 250 ms after notifyDataChanged set
            // canRefresh, and only when no list is scrolling, one incremental refresh is emitted
            // and the flag reset.
            timerRefreshJob = tickEvery(250).onEach {
                if (this@HandCardRepository.canRefresh && !this@HandCardRepository.isScrolling) {
                    LogUtil.e("HandCardRepository", "手牌：轮询判断房间是否要刷新UI")
                    canRefresh = false
                    subject.tryEmit(true)
                }
            }.launchIn(appScope)
        }
    }

    //标识是否有最新消息（有更新的数据要刷新）
    @Volatile
    private var canRefresh: Boolean = false

    //标识RecyclerView是否正在滚动（滚动过程中不刷新UI）
    @Volatile
    private var isScrolling: Boolean = false

    /**标识滚动阻塞过后是否要强制刷新UI*/
    @Volatile
    private var forceRefresh: Boolean = false

    private var intervalJob: Timer? = null
    /**
     * Replaces any earlier Timer so repeated loads keep one timer; it first fires 60 s after the
     * load and then every 60 s. During a scroll it marks forceRefresh instead.
     */
    private fun startInterval() {

        appScope.launch(dispatcher) {

            intervalJob?.cancel()
            intervalJob = null

            intervalJob = Timer()
            intervalJob?.schedule(object : TimerTask() {
                override fun run() {
                    if (!isScrolling) {
                        subject.tryEmit(true)
                    } else {
                        forceRefresh = true
                    }
                }
            }, 60000L, 60000L)
        }
    }


    //加载手牌数据，全量刷新
    fun loadData() {
        App.instance?.netClient?.handCardList?.onEach {
            appScope.launch(dispatcher) {

                // A failed response leaves the list, the timer and the subscribers untouched.
                if (!it.isSuccess()) return@launch

                originDataList.run {
                    clear()
                    addAll(it.retData ?: ArrayList())
                }

                startInterval()

                this@HandCardRepository.notifyDataChanged(true)
            }
        }?.launchIn(appScope)
    }

    /**
     * Throttles refreshes to one per 500 ms. Example: lastTime 1000 and now 1300 give diff 300, so
     * only canRefresh is set and the ticker later emits true, even if this call asked for false.
     * Now 1600 gives diff 600, so lastTime moves and the refresh goes out. tryEmit never suspends;
     * it is lost when the buffer of 5 is full or, with replay 0, when no one is subscribed.
     */
    private fun notifyDataChanged(isIncrement: Boolean) {

        //两次间隔时间大于500ms时可直接刷新UI
        val diff = now - lastTime
        if (diff > 500) {

            lastTime = now

            if (!isScrolling) {
                LogUtil.e("HandCardRepository", "手牌：刷新UI")
                subject.tryEmit(isIncrement)
            } else forceRefresh = true
        } else canRefresh = true
    }

    /**
     * Starts at construction time, so updates in the first 500 ms are also deferred to the ticker.
     */
    private var lastTime: Long = System.currentTimeMillis()

    /**
     * Fragment 会存在复用RecyclerView，onViewCreated调用用多次，
     * 这样会调用多次 subscribe，为RecyclerView多次setOnScrollListener，同时subject.subscribe
     * 简单解法用tag来判断是否是当前Fragament订阅的
     *
     */
    fun subscribe(
        lifecycleScope: LifecycleCoroutineScope,
        recyclerView: RecyclerView?,
        block: (isIncrement: Boolean, List<HandCardInfo>) -> Unit
    ) {

        // The listener is kept in a view tag so a reused RecyclerView holds only the newest
        // listener, never one per subscribe call.
        if (recyclerView != null) {
            val oldScrollListener =
                recyclerView.getTag(R.id.internal_hand_repository_scroll_listener)
                    as? RecyclerView.OnScrollListener
            if (oldScrollListener != null) {
                recyclerView.removeOnScrollListener(oldScrollListener)
            }

            val scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Dragging and settling both count as scrolling. The flag is shared by every
                    // subscribed list, so any of them scrolling holds refreshes for all.
                    isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE

                    // A refresh held back during the scroll is sent as a full refresh (false) once
                    // the list comes to rest.
                    if (!isScrolling && forceRefresh) {
                        forceRefresh = false
                        subject.tryEmit(false)
                    }
                }
            }

            recyclerView.setTag(R.id.internal_hand_repository_scroll_listener, scrollListener)
            recyclerView.addOnScrollListener(scrollListener)

            // When the lifecycle scope ends, the listener is removed on the view's thread, but
            // only if the tag still points to it. A newer subscription's listener therefore stays
            // in place.
            val job = lifecycleScope.coroutineContext[Job]
            job?.invokeOnCompletion {
                recyclerView.post {
                    val currentListener =
                        recyclerView.getTag(R.id.internal_hand_repository_scroll_listener)
                            as? RecyclerView.OnScrollListener
                    if (currentListener === scrollListener) {
                        recyclerView.removeOnScrollListener(scrollListener)
                        recyclerView.setTag(
                            R.id.internal_hand_repository_scroll_listener,
                            null
                        )
                    }
                }
            }
        }

        //监听订阅
        subject.onEach { isIncrement ->
            //在子线程拷贝一份原数据列表
            lifecycleScope.launch(dispatcher) {
                // Copying on the writer's thread gives block a snapshot that later updates cannot
                // change.
                val array = ArrayList(originDataList)
                //在主线程刷新页面
                lifecycleScope.launch(Dispatchers.Main.immediate) {
                    // Each emission launches its own main-thread call, so block always gets the
                    // snapshot taken for that emission.
                    block(isIncrement, array)
                }
            }
        }.catch { }.launchIn(lifecycleScope)
    }

    /** Moves the cards into (enter) or out of the room one by one, then reloads the cards. */
    @JvmName("updateRoomCards")
    fun updateRoom(cards: List<HandCardInfo>, roomCode: String?, enter: Boolean) =
        updateRoom(cards.map { it.code.orEmpty() }, roomCode, enter)

    /**
     * Sends one request per code in order; each one's errors are swallowed so the rest still run,
     * and then a full reload follows. Nothing happens when netClient is null.
     */
    fun updateRoom(codes: List<String>, roomCode: String?, enter: Boolean) {
        val client = App.instance?.netClient ?: return
        appScope.launch(dispatcher) {
            codes.forEach { client.handCardInOutRoom(roomCode, it, null, enter).catch { }.collect() }
            loadData()
        }
    }

    fun logout() {
        listenerJob?.cancel()
        timerRefreshJob?.cancel()
        listenerReconnectedJob?.cancel()
        intervalJob?.cancel()
        // The dispatcher's thread is released here, so this instance must not be used again;
        // shared() will build a fresh one.
        dispatcher.close()

        shared = null
    }
}

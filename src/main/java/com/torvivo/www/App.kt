package com.torvivo.www

import android.app.Application
import android.content.res.Resources
import android.util.DisplayMetrics
import androidx.work.Configuration
import com.torvivo.www.net.DownloadClient
import com.torvivo.www.net.NetClient
import com.torvivo.www.net.SocketClient
import com.torvivo.www.net.ack
import com.torvivo.www.net.hartLoop
import com.torvivo.www.ui.model.GoodsNoticeInfo
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.ui.model.TechnicianInfo
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.torvivo.www.utils.appScope
import com.torvivo.www.utils.clockNewNotify
import com.torvivo.www.utils.updateNotify
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The Application. It owns the clients every screen and ClockService read from it: the REST
 * client, the WebSocket client, the download client, the in-app Bus and the sound queue. The
 * clients are made on first use, which screens only reach once the privacy policy is agreed.
 *
 * privacySubject carries the privacy consent: 1 when the user agrees on the login screen, then 2
 * to tell BaseActivity and BaseFragment that they may now reach the clients.
 */
class App : Application(), Configuration.Provider {
    val netClient: NetClient by lazy { NetClient(this) }
    val socketClient: SocketClient by lazy { SocketClient(this).ack().hartLoop() }
    val downloadClient: DownloadClient by lazy { DownloadClient(this) }
    lateinit var bus: Bus

    /** Sound clips to play one after another; ClockService plays them. */
    val soundFlow = MutableSharedFlow<List<String>>(extraBufferCapacity = 16)

    val privacySubject = MutableSharedFlow<Int>(replay = 1, extraBufferCapacity = 4)

    /** The technician's current clock and all of their clocks, as the server last pushed them. */
    var clockInfo: TechnicianClockInfo? = null
    var clockInfos: List<TechnicianClockInfo>? = null
    var technicianInfo: TechnicianInfo? = null
    /** The goods notices last pushed, to tell new ones apart. */
    var goodsNoticeInfo: MutableList<GoodsNoticeInfo>? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        bus = Bus(this)
        privacySubject.filter { it == 1 }.onEach {
            privacySubject.emit(2)
        }.launchIn(appScope)
    }

    /** Whether screens keep the display on; the permission screen switches it. */
    var isKeepScreenOn = false

    /** WeChat's API, for sharing the store's mini-program (WxUtil). */
    val wxApi: IWXAPI by lazy { WXAPIFactory.createWXAPI(this, WX_APP_ID, true) }

    /** A clock pushed to the technician (message 80): shown as a notification. */
    fun pushMsg(info: TechnicianClockInfo) = clockNewNotify(info)

    /** The server asks for the live connection to be made again (message 60). */
    fun reconnectLive() = socketClient.reConnect()

    /** The network state changed on the server side (message 32): the status notification shows it. */
    fun refreshNotify() = updateNotify()

    /** An order was accepted (message 2): the status notification shows the new state. */
    fun acceptOrder() = updateNotify()

    /** WorkManager starts on first use with this; the library's own start-up provider isn't merged. */
    override fun getWorkManagerConfiguration() = Configuration.Builder().build()

    /** Forgets what belonged to the logged-out user. */
    fun clean() {
        clockInfo = null
        clockInfos = null
        technicianInfo = null
        goodsNoticeInfo = null
    }

    companion object {
        /** The app's id with WeChat's open platform. */
        const val WX_APP_ID = "YOUR_WX_APP_ID"

        var instance: App? = null

        @JvmName("instanceOf")
        fun getInstance() = instance
    }
}

/** The screen's display metrics, for dp and px conversions. */
val dm: DisplayMetrics get() = Resources.getSystem().displayMetrics

/*
 * Keeps one OkHttp WebSocket open for a logged-in user and bridges it to two shared flows.
 * Outgoing strings go into busSend, whose collector started in init writes them to the current
 * socket and marks the link as down when a write fails. Incoming frames are unpacked when they
 * look like Base64, logged, and put on busReceive. The connecting and connected flags are shared
 * by reConnect, the listener callbacks and the send filter: reConnect sets connecting, onOpen
 * swaps it for connected, and onClosed or onFailure clear both. destroy closes the scope, the
 * socket and the single-thread dispatcher.
 */
package com.torvivo.www.net

import android.content.Context
import android.util.Log
import com.huawei.hms.base.ui.LogUtil
import com.torvivo.www.App
import com.torvivo.www.Bus
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.net.model.isLogin
import com.torvivo.www.socket.AppActionModel
import com.torvivo.www.utils.GZIP
import com.torvivo.www.utils.SafeCoroutineScope
import com.torvivo.www.utils.getAppScope
import com.torvivo.www.utils.getJsonStr
import com.torvivo.www.utils.getNewAppScope
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.launchIn
import com.torvivo.www.utils.log.LogEnum
import com.torvivo.www.utils.log.LogService
import com.torvivo.www.utils.toObject
import com.torvivo.www.utils.updateNotify
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

class SocketClient(
    val ctx: Context
) : BaseClient(ctx) {
    private var debug = false

    /**
     * Owns the busSend collector started in init; destroy closes it.
     */
    val thisScope: SafeCoroutineScope = getNewAppScope()
    /**
     * Runs on one thread, so onOpen's connect-success steps run one after another even when
     * callbacks for several sockets overlap.
     */
    private val dispatcher: ExecutorCoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * True from reConnect until onOpen, onClosed or onFailure clears it; while it is true and
     * connected is false, outgoing messages are dropped unsent.
     */
    var connecting = AtomicBoolean(false)
    var connected = AtomicBoolean(false)

    /**
     * Has no replay and 30 extra slots, so tryEmit returns false once 30 values wait for a slow
     * collector; with no collector at all, values are dropped and tryEmit still returns true.
     */
    private val busSender: MutableSharedFlow<String> = MutableSharedFlow(
        0,
        30,
        BufferOverflow.SUSPEND
    )
    private val busReceiver: MutableSharedFlow<String> = MutableSharedFlow(
        0,
        30,
        BufferOverflow.SUSPEND
    )
    val busSend = busSender
    val busReceive = busReceiver

    private var webSocket: WebSocket? = null

    init {
        // The first socket is opened without setting connecting, so sends are attempted at once
        // and a failed one marks the link down.
        webSocket = newSocket()
        LogUtil.e("socket=>onInit", "onInit")
        busSend.run {
            // Example: logged in, connecting true, connected false makes the first term true, so
            // the message is dropped and send is never called. Logged in and idle with send
            // returning false makes every term false, so the message reaches onEach and connected
            // turns false.
            filterNot {
                // 未登录或socket正在连接时不发送；发送成功或socket地址为null的消息也被过滤掉
                // 剩下发送失败的消息会把连接状态标记为断开
                !(isLogin(ctx) && (!connecting.get() || connected.get())) || (webSocket?.send(it) == true)
                        || getSocketUrl() == null
            }.onEach { connected.set(false) }.onEach {
            }.launchIn(thisScope)
        }
    }

    /**
     * Returns null for a null msg and Unit otherwise; it prints only when debug is true.
     */
    internal fun log(msg: String?): Unit? = msg?.let {
        if (debug) Log.e("Socket", it)
        Unit
    }

    /**
     * Reads the stored address, falling back to the default when none is saved; a null result
     * makes newSocket return null and makes the send filter drop every message.
     */
    internal fun getSocketUrl() =
        getShp(ctx).getString("socket_url", "ws://push.example")

    /**
     * block is only called from onOpen, after the flags flip and the reconnect notices go out; it
     * is skipped if connected was already true.
     */
    private fun newSocket(block: (() -> Unit)? = null): WebSocket? {
        val url = getSocketUrl()
        if (url != null)
            return getOkHttpClient()
                .newWebSocket(
                    Request.Builder().get()
                        .url(url).build(),
                    object : WebSocketListener() {
                        override fun onMessage(webSocket: WebSocket, text: String) {
                            super.onMessage(webSocket, text)
                            //是否是base64编码，是就先解码再解压
                            if (Pattern.matches(
                                    "^([A-Za-z\\d+/]{4})*([A-Za-z\\d+/]{4}|[A-Za-z\\d+/]{3}=|[A-Za-z\\d+/]{2}==)\$",
                                    text
                                )
                            ) {
                                val jsonStr = GZIP.unCompress(GZIP.decodeBase64(text))
                                try {
                                    // Parsing is only for the log line: a failure is swallowed and
                                    // the string is still forwarded.
                                    val receiver = jsonStr.toObject<MsgSocketReceiver>()
                                    LogUtil.e("socket=>rType=>${receiver.requestType}", jsonStr)
                                    LogService.writeLog(
                                        LogEnum.LOG_SOCKET,
                                        "socket=>rType=>${receiver.requestType}=>$jsonStr"
                                    )
                                } catch (e: Exception) {
                                }
                                // Messages received while logged out are dropped, not queued; the
                                // result of tryEmit is ignored, so a full buffer also drops them.
                                if (isLogin(ctx))
                                    busReceiver.tryEmit(jsonStr)
                                else log("==> 收到socket信息，但是出于退出状态，不转发消息")
                            } else {
                                //                            未压缩，可直接转
                                try {
                                    //                                根据包头判断收到的是什么类型的数据
                                    val receiver = text.toObject<MsgSocketReceiver>()
                                    LogUtil.e("socket=>rType=>${receiver.requestType}", text)
                                    LogService.writeLog(
                                        LogEnum.LOG_SOCKET,
                                        "socket=>rType=>${receiver.requestType}=>$text"
                                    )
                                } catch (e: Exception) {
                                }
                                if (isLogin(ctx))
                                    busReceiver.tryEmit(text)
                                else log("==> 收到socket信息，但是出于退出状态，不转发消息")
                            }
                        }

                        // Unlike onFailure, there is no check against the current socket here, so
                        // a close from any socket this client opened clears both flags.
                        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                            super.onClosed(webSocket, code, reason)
                            LogUtil.e("socket=>onClosed", "onClosed")
                            LogService.writeLog(LogEnum.LOG_SOCKET, "socket=>onClosed")
                            connecting.set(false)
                            connected.set(false)
                            updateNotify()
                        }

                        override fun onFailure(
                            webSocket: WebSocket,
                            t: Throwable,
                            response: Response?
                        ) {
                            t.printStackTrace()
                            super.onFailure(webSocket, t, response)
                            LogUtil.e("socket=>onFailure", "onFailure")
                            LogService.writeLog(LogEnum.LOG_SOCKET, "socket=>onFailure")
                            // Both flags are cleared after cancelling so reConnect's !connecting
                            // guard lets the next attempt through, unless a newer socket replaced this one.
                            webSocket.cancel()
                            if (webSocket !== this@SocketClient.webSocket) return
                            connecting.set(false)
                            connected.set(false)
                            updateNotify()
                        }

                        override fun onOpen(webSocket: WebSocket, response: Response) {
                            super.onOpen(webSocket, response)
                            LogUtil.e("socket=>onOpen", "onOpen")
                            LogService.writeLog(LogEnum.LOG_SOCKET, "socket=>onOpen")
                            // The outer check skips the launch cheaply. The inner one runs under
                            // the lock on the dispatcher thread and makes sure the success steps
                            // run once even if two opens race.
                            if (!connected.get())
                                getAppScope().launch(dispatcher) {
                                    synchronized(connected) {
                                        if (!connected.get()) {
                                            connecting.set(false)
                                            connected.set(true)
                                            LogUtil.e("socket=>reConnect", "重连成功")
                                            LogService.writeLog(LogEnum.LOG_SOCKET, "socket=>reConnect=>succeed")
                                            // These go through the client held by App.instance,
                                            // not necessarily this object.
                                            App.instance?.socketClient?.sendByType(TYPE_HEART_BEAT)
                                            App.instance?.socketClient?.sendByType(TYPE_TICKET_OFFLINE)
                                            App.instance?.run {
                                                //重连成功发送数据
                                                bus?.send(Bus.CODE_SOCKET_RECONNECTED, null)
                                            }
                                            block?.invoke()
                                            updateNotify()
                                        }
                                    }
                                }
                        }
                    }
                )
        else return null
    }

    internal fun updateNotify() {
        ctx.updateNotify()
    }

    fun reConnect(block: (() -> Unit)? = null) {
        // Skipped while a connect is in flight or the user is logged out; onClosed and onFailure
        // clear connecting so that a later call can retry.
        if (isLogin(ctx) && !connecting.get()) {
            LogUtil.e("socket=>reConnect", "重连")
            LogService.writeLog(LogEnum.LOG_SOCKET, "socket=>reConnect")
            // The old socket is cancelled before it is replaced, so its listener may still call
            // onFailure, which leaves the flags alone once it is no longer the current socket.
            webSocket?.cancel()
            webSocket = newSocket(block)
            connected.set(false)
            connecting.set(true)
        }
    }


    /**
     * Returns false only when the send buffer is full; a true result does not mean the frame
     * reached the server.
     */
    fun send(msg: String) = busSend.tryEmit(msg)

    /**
     * Builds an action with the given code and puts its JSON on the receive flow, so local
     * listeners see it as if it came from the socket; nothing is sent to the server.
     */
    fun sendInter(type: Int) = AppActionModel().run {
        code = type
        busReceive.tryEmit(getJsonStr(this))
    }

    /**
     * Closing the scope first stops the send collector, so no write reaches the cancelled socket;
     * the dispatcher is closed last.
     */
    fun destroy() {
        thisScope.close()
        webSocket?.cancel()
        dispatcher.close()
    }
}

package com.torvivo.www.socket

import com.torvivo.www.App
import com.torvivo.www.net.model.isLogin

/**
 * Run by ClockService every second: while a user is logged in and the WebSocket is neither open
 * nor opening, it opens it again. An attempt that has hung in "connecting" for [stuckChecks]
 * checks (no open, no failure) is given up and started anew.
 */
class SocketReconnectCheck(
    private val app: App,
    private val stuckChecks: Int = 30
) {
    private var connectingChecks = 0

    fun check() {
        if (!app.isLogin()) {
            connectingChecks = 0
            return
        }
        val socket = app.socketClient
        when {
            socket.connected.get() -> connectingChecks = 0
            socket.connecting.get() -> {
                connectingChecks++
                if (connectingChecks >= stuckChecks) {
                    connectingChecks = 0
                    // reConnect ignores calls while an attempt is under way.
                    socket.connecting.set(false)
                    socket.reConnect()
                }
            }
            else -> {
                connectingChecks = 0
                socket.reConnect()
            }
        }
    }
}

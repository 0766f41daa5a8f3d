package com.torvivo.www.utils.log

/**
 * The app's log files; each kind is written to its own file.
 */
enum class LogEnum(val fileName: String) {
    LOG_SOCKET("socket.log")
}

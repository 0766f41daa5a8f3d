/*
 * Exits the app through the given service when a message of the configured request type carries
 * retData that parses to a non-null value.
 */
package com.torvivo.www.socket

import com.torvivo.www.net.MsgSocketReceiver
import com.torvivo.www.utils.getGSON

class ClockServiceStartFilterOne3(private val type: Int, private val service: ClockService) {
    suspend operator fun invoke(receiver: MsgSocketReceiver) {
        if (receiver.requestType == type) {
            // 收到该类型消息时退出应用
            receiver.retData?.let { retData ->
                getGSON().fromJson<Any>(retData, ClockServiceStartFilterOne3Type().type)?.let {
                    // Reached only if retData is present and the parsed value is non-null; a parse
                    // exception is not caught here.
                    service.exitApp()
                }
            }
        }
    }
}

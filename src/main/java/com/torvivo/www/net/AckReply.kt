/*
 * Builds a type-255 reply that echoes the received request body and ack id, logs it as JSON, then
 * sends it through the client.
 */
package com.torvivo.www.net

import com.torvivo.www.utils.getJsonStr
import com.torvivo.www.utils.log.LogEnum
import com.torvivo.www.utils.log.LogService

suspend fun ackReply(client: SocketClient, bean: MsgSocketReceiver) {
    val msg = MsgSocketSender(255)
    msg.request = bean.requestBody
    msg.msgId = bean.ackId
    LogService.writeLog(LogEnum.LOG_SOCKET, "socket=>sType=>255=>${getJsonStr(msg)}")
    client.sendBase(msg)
}

/** Acknowledges a message that asked for it. */
suspend fun SocketClient.handleAck(bean: MsgSocketReceiver) = ackReply(this, bean)

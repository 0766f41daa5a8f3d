/*
 * Forwards a message downstream only when its ack flag is exactly true; false or null drops it
 * silently.
 */
package com.torvivo.www.net

import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤ack的消息
 * */
class AckFilterCollector(private val collector: FlowCollector<MsgSocketReceiver>) :
    FlowCollector<MsgSocketReceiver> {
    override suspend fun emit(value: MsgSocketReceiver) {
        if (value.ack == true) {
            collector.emit(value)
        }
    }
}

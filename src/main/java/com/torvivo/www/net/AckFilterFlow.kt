/*
 * Wraps an upstream message flow so that collecting it routes every message through
 * AckFilterCollector, which passes on only ack messages.
 */
package com.torvivo.www.net

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤ack的消息
 * */
class AckFilterFlow(private val upstream: Flow<MsgSocketReceiver>) :
    Flow<MsgSocketReceiver> {
    override suspend fun collect(collector: FlowCollector<MsgSocketReceiver>) {
        upstream.collect(AckFilterCollector(collector))
    }
}

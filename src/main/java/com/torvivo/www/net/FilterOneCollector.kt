/*
 * Passes a message to the downstream collector only when its requestType equals the configured
 * type; every other message is dropped without notice.
 */
package com.torvivo.www.net

import kotlinx.coroutines.flow.FlowCollector

/**
 * 按请求类型过滤消息
 * */
class FilterOneCollector(private val collector: FlowCollector<MsgSocketReceiver>, private val type: Int) : FlowCollector<MsgSocketReceiver> {
    override suspend fun emit(value: MsgSocketReceiver) {
        if (value.requestType == type) {
            collector.emit(value)
        }
    }
}

/*
 * Wraps an upstream message flow so that collecting it routes every message through
 * FilterOneCollector, keeping only messages whose requestType equals the configured type.
 */
package com.torvivo.www.net

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 按请求类型过滤消息
 * */
class FilterOneFlow(
    private val upstream: Flow<MsgSocketReceiver>,
    private val type: Int
) : Flow<MsgSocketReceiver> {
    override suspend fun collect(collector: FlowCollector<MsgSocketReceiver>) {
        upstream.collect(FilterOneCollector(collector, type))
    }
}

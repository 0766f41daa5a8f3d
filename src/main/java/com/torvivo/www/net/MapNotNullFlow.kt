/*
 * Turns a message flow into a flow of T by collecting upstream through MapNotNullCollector, which
 * parses retData and skips nulls.
 */
package com.torvivo.www.net

import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 解析返回数据并过滤空值
 * */
class MapNotNullFlow<T>(private val upstream: Flow<MsgSocketReceiver>, private val type: Type) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.collect(MapNotNullCollector<T>(collector, type))
    }
}

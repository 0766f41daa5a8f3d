/*
 * Turns socket messages into parsed objects: each message's retData is parsed with GSON, and only
 * non-null results are passed on to the wrapped collector.
 */
package com.torvivo.www.net

import com.torvivo.www.utils.GSON
import kotlinx.coroutines.flow.FlowCollector

class `SocketFilterKt$special$$inlined$filterOne$2$2`<T> constructor(private val collector: FlowCollector<Any>) : FlowCollector<MsgSocketReceiver> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: MsgSocketReceiver) {
        // The target Type is read from a new SocketFilterKt$special$$inlined$filterOne$2$2$2
        // instance on each call.
        val parsed: Any? = value.retData?.let { GSON.fromJson<Any>(it, `SocketFilterKt$special$$inlined$filterOne$2$2$2`().type) }
        // A message with no retData, or one that parses to null, emits nothing downstream.
        parsed?.let {
            collector.emit(it)
        }
    }
}

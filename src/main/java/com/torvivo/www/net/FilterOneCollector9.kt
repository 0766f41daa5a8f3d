/*
 * Filters and maps socket messages in a single step: retData is parsed with GSON, and only a
 * non-null parse result reaches the wrapped collector.
 */
package com.torvivo.www.net

import com.torvivo.www.utils.GSON
import kotlinx.coroutines.flow.FlowCollector

class `SocketFilterKt$special$$inlined$filterOne$9$2`<T> constructor(private val collector: FlowCollector<Any>) : FlowCollector<MsgSocketReceiver> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: MsgSocketReceiver) {
        // The $9$2$2 holder supplies the Type that decides what retData is parsed into.
        val parsed: Any? = value.retData?.let { GSON.fromJson<Any>(it, `SocketFilterKt$special$$inlined$filterOne$9$2$2`().type) }
        // Emission waits here for the downstream collector; null results bypass it.
        parsed?.let {
            collector.emit(it)
        }
    }
}

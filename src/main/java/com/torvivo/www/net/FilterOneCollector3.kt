/*
 * Receives socket messages, parses each retData string with GSON into the type held by the $3$2$2
 * holder, and forwards non-null results downstream.
 */
package com.torvivo.www.net

import com.torvivo.www.utils.GSON
import kotlinx.coroutines.flow.FlowCollector

class `SocketFilterKt$special$$inlined$filterOne$3$2`<T> constructor(private val collector: FlowCollector<Any>) : FlowCollector<MsgSocketReceiver> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: MsgSocketReceiver) {
        // A missing retData skips parsing, and parsed is null.
        val parsed: Any? = value.retData?.let { GSON.fromJson<Any>(it, `SocketFilterKt$special$$inlined$filterOne$3$2$2`().type) }

        // Null is never forwarded, so upstream and downstream item counts can differ.
        parsed?.let {
            collector.emit(it)
        }
    }
}

/*
 * Works as a flow collector that parses a socket message's retData with GSON and emits the parsed
 * object only when it is not null.
 */
package com.torvivo.www.net

import com.torvivo.www.utils.GSON
import kotlinx.coroutines.flow.FlowCollector

class `SocketFilterKt$special$$inlined$filterOne$4$2`<T> constructor(private val collector: FlowCollector<Any>) : FlowCollector<MsgSocketReceiver> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: MsgSocketReceiver) {
        // The Type comes from the $4$2$2 holder, so changing that holder changes what the data is
        // parsed into.
        val parsed: Any? = value.retData?.let { GSON.fromJson<Any>(it, `SocketFilterKt$special$$inlined$filterOne$4$2$2`().type) }

        // A null result is skipped rather than emitted.
        parsed?.let {
            collector.emit(it)
        }
    }
}

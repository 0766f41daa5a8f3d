/*
 * Emits the GSON-parsed retData of each socket message to the wrapped collector, and ignores
 * messages whose payload is absent or parses to null.
 */
package com.torvivo.www.net

import com.torvivo.www.utils.GSON
import kotlinx.coroutines.flow.FlowCollector

class `SocketFilterKt$special$$inlined$filterOne$7$2`<T> constructor(private val collector: FlowCollector<Any>) : FlowCollector<MsgSocketReceiver> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: MsgSocketReceiver) {
        // The parse type is taken from the $7$2$2 holder, freshly built for each message.
        val parsed: Any? = value.retData?.let { GSON.fromJson<Any>(it, `SocketFilterKt$special$$inlined$filterOne$7$2$2`().type) }

        // Skipping nulls here keeps null out of the downstream flow.
        parsed?.let {
            collector.emit(it)
        }
    }
}

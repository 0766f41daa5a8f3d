/*
 * Parses socket message payloads into the type from the $6$2$2 holder and forwards them
 * downstream, dropping messages that give no value.
 */
package com.torvivo.www.net

import com.torvivo.www.utils.GSON
import kotlinx.coroutines.flow.FlowCollector

class `SocketFilterKt$special$$inlined$filterOne$6$2`<T> constructor(private val collector: FlowCollector<Any>) : FlowCollector<MsgSocketReceiver> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: MsgSocketReceiver) {
        // If retData is null, GSON is not called and parsed is null.
        val parsed: Any? = value.retData?.let { GSON.fromJson<Any>(it, `SocketFilterKt$special$$inlined$filterOne$6$2$2`().type) }

        // Downstream only ever receives non-null objects.
        parsed?.let {
            collector.emit(it)
        }
    }
}

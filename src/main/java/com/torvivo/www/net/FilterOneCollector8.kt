/*
 * Each socket message's retData is parsed with GSON, using the type from the $8$2$2 holder, and
 * the result is emitted when it is non-null.
 */
package com.torvivo.www.net

import com.torvivo.www.utils.GSON
import kotlinx.coroutines.flow.FlowCollector

class `SocketFilterKt$special$$inlined$filterOne$8$2`<T> constructor(private val collector: FlowCollector<Any>) : FlowCollector<MsgSocketReceiver> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: MsgSocketReceiver) {
        // A null retData short-circuits to null without calling GSON.
        val parsed: Any? = value.retData?.let { GSON.fromJson<Any>(it, `SocketFilterKt$special$$inlined$filterOne$8$2$2`().type) }
        // Messages that give null are silently dropped.
        parsed?.let {
            collector.emit(it)
        }
    }
}

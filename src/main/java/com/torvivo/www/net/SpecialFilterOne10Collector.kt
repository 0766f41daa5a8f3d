/*
 * Parses retData from each message with the shared GSON instance and forwards the parsed value
 * only when it is non-null.
 */
package com.torvivo.www.net

import com.torvivo.www.utils.GSON
import java.lang.reflect.Type
import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤空数据
 * */
class SpecialFilterOne10Collector<T>(private val collector: FlowCollector<T>, private val type: Type) :
    FlowCollector<MsgSocketReceiver> {
    override suspend fun emit(value: MsgSocketReceiver) {
        // A message without retData yields null here and never reaches the downstream collector.
        val data = value.retData?.let {
            GSON.fromJson<T>(it, type)
        }
        // A parse result of null, for example from the JSON literal null, is also skipped.
        if (data != null) {
            collector.emit(data)
        }
    }
}

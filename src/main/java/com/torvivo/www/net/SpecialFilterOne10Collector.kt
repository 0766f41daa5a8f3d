/*
 * Parses retData from each message with the shared GSON instance and forwards the parsed value
 * only when it is non-null.
 */
package com.torvivo.www.net

import com.google.gson.reflect.TypeToken
import com.torvivo.www.utils.GSON
import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤空数据
 * */
class SpecialFilterOne10Collector<T>(private val collector: FlowCollector<T>) :
    FlowCollector<MsgSocketReceiver> {
    override suspend fun emit(value: MsgSocketReceiver) {
        // A message without retData yields null here and never reaches the downstream collector.
        val data = value.retData?.let {
            GSON.fromJson<T>(it, object : TypeToken<T>() {}.type)
        }
        // A parse result of null, for example from the JSON literal null, is also skipped.
        if (data != null) {
            collector.emit(data)
        }
    }
}

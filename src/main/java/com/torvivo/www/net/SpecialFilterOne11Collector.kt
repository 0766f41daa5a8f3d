/*
 * Converts each incoming message's retData with the shared GSON instance and emits the converted
 * value only when it is non-null.
 */
package com.torvivo.www.net

import com.torvivo.www.utils.GSON
import java.lang.reflect.Type
import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤空数据
 * */
class SpecialFilterOne11Collector<T>(private val collector: FlowCollector<T>, private val type: Type) :
    FlowCollector<MsgSocketReceiver> {
    override suspend fun emit(value: MsgSocketReceiver) {
        // A missing retData short-circuits to null, so no parsing runs for that message.
        val data = value.retData?.let {
            GSON.fromJson<T>(it, type)
        }
        // A null result from parsing is discarded too, so downstream sees only non-null values.
        if (data != null) {
            collector.emit(data)
        }
    }
}

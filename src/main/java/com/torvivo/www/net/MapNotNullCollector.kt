/*
 * Parses each message's retData with the shared GSON instance and emits the parsed value
 * downstream only when it is non-null.
 */
package com.torvivo.www.net

import com.torvivo.www.utils.GSON
import java.lang.reflect.Type
import kotlinx.coroutines.flow.FlowCollector

/**
 * 过滤空数据
 * */
class MapNotNullCollector<T>(private val collector: FlowCollector<T>, private val type: Type) :
    FlowCollector<MsgSocketReceiver> {
    override suspend fun emit(value: MsgSocketReceiver) {
        // A null retData skips parsing, so retData stays null and the message is dropped.
        val retData: T? = value.retData?.let {
            GSON.fromJson(it, type)
        }
        // JSON that parses to null, such as the literal null, is dropped as well.
        if (retData != null) {
            collector.emit(retData)
        }
    }
}

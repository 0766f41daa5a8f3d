/*
 * Filters a flow of AppActionModel values, passing to the wrapped downstream collector only those
 * whose code equals 2.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.socket.AppActionModel
import kotlinx.coroutines.flow.FlowCollector

internal class AppActionCodeCollector<T : AppActionModel>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // 效验 code
        if (value.code == 2) downstream.emit(value)
    }
}

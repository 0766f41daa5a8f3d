/*
 * Passes a ResBaseModel on to the downstream collector only when isSuccess() is true, and silently
 * drops every other value.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResBaseModel
import kotlinx.coroutines.flow.FlowCollector

internal class AttCartFilterCollector<T : ResBaseModel>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // 数据成功才流向下游
        if (value.isSuccess()) downstream.emit(value)
    }
}

/*
 * Passes a value downstream only when its code equals TYPE_LOGOUT; other values are dropped
 * silently, and values that are not an AppActionModel fail the cast.
 */
package com.torvivo.www.socket

import com.torvivo.www.net.TYPE_LOGOUT
import kotlinx.coroutines.flow.FlowCollector

class LogoutActionCollector<T>(private val downstream: FlowCollector<T>) :
    FlowCollector<T> {
    override suspend fun emit(value: T) = if ((value as AppActionModel).code == TYPE_LOGOUT) {
        downstream.emit(value)
    } else {
        Unit
    }
}

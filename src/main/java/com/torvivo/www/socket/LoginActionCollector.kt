/*
 * Forwards to the downstream collector only those values whose code equals 1.
 */
package com.torvivo.www.socket

import kotlinx.coroutines.flow.FlowCollector

class LoginActionCollector<T>(private val downstream: FlowCollector<T>) :
    FlowCollector<T> {
    /**
     * Every value must be an AppActionModel, or the cast throws.
     */
    override suspend fun emit(value: T) = if ((value as AppActionModel).code == 1) {
        downstream.emit(value)
    } else {
        Unit
    }
}

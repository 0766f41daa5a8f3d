/*
 * Checks the current user on every emit, not once when the collector is built, and ignores the
 * value's content, so whether a value passes depends on the user at that moment.
 */
package com.torvivo.www.socket

import com.torvivo.www.App
import com.torvivo.www.net.model.getUser

import kotlinx.coroutines.flow.FlowCollector

class UserCodeCollector<T>(private val downstream: FlowCollector<T>, private val app: App) :
    FlowCollector<T> {
    // 仅在当前用户有 code 时放行
    override suspend fun emit(value: T) = if (getUser(app).code != null) {
        downstream.emit(value)
    } else {
        Unit
    }
}

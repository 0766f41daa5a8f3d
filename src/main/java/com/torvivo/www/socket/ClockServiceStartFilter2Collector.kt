package com.torvivo.www.socket

import kotlinx.coroutines.flow.FlowCollector

class ClockServiceStartFilter2Collector<T>(private val downstream: FlowCollector<T>) :
    FlowCollector<T> {
    /**
     * Non-matching values yield Unit, so collection goes on without emitting.
     */
    override suspend fun emit(value: T) = if ((value as AppActionModel).code == 1002) {
        downstream.emit(value)
    } else {
        Unit
    }
}

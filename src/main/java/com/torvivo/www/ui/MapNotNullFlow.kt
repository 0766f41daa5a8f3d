package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Wraps the source flow so that each value passes through the mapping collector before reaching the caller.
class MapNotNullFlow(private val source: Flow<Any?>) : Flow<Map<Int, List<PersonItem>>> {
    override suspend fun collect(collector: FlowCollector<Map<Int, List<PersonItem>>>) {
        // Each collect call builds a fresh wrapper and collects the source anew for that caller.
        source.collect(MapNotNullCollector(collector))
    }
}

/** Passes each non-null source value on to the caller's collector; nulls are dropped. */
class MapNotNullCollector(private val collector: FlowCollector<Map<Int, List<PersonItem>>>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        (value as? Map<Int, List<PersonItem>>)?.let { collector.emit(it) }
    }
}

/*
 * Wraps an upstream flow so that each collection goes through AttCartFilterCollector, and
 * downstream sees only values whose isSuccess() returns true.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.ResPerAttModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AttCartFilterFlow<T : ResPerAttModel>(private val upstream: Flow<T>) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.collect(AttCartFilterCollector(collector))
    }

}

/*
 * Wraps a source flow so each collection runs it through a new MsgRequestCollector, which turns
 * each message into Unit.
 */
package com.torvivo.www.ui.fragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MsgRequestFlow(
    private val source: Flow<Any>,
    private val fragment: HomeManagerFragment
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        source.collect(MsgRequestCollector(collector, fragment))
    }
}

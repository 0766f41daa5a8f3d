/*
 * Each collect call collects the upstream through LogoutActionCollector, so only actions coded
 * TYPE_LOGOUT reach the given collector.
 */
package com.torvivo.www.socket

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LogoutActionFilter(
    private val upstream: Flow<AppActionModel>
) :
    Flow<AppActionModel> {
    override suspend fun collect(collector: FlowCollector<AppActionModel>) =
        upstream.collect(LogoutActionCollector(collector))
}

/*
 * Wraps a stream of socket messages so that each collection runs the upstream through
 * UserCodeCollector, which drops any message that arrives while the current user has no code.
 */
package com.torvivo.www.socket

import com.torvivo.www.App
import com.torvivo.www.net.MsgSocketReceiver

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserCodeFilter(
    private val upstream: Flow<MsgSocketReceiver>,
    private val app: App
) :
    Flow<MsgSocketReceiver> {
    override suspend fun collect(collector: FlowCollector<MsgSocketReceiver>) =
        upstream.collect(UserCodeCollector(collector, app))
}

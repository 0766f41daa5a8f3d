/*
 * Flow that collects the source again on each collect, passing every item through a
 * UserProfileFilterCollector wrapped around the downstream collector.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.socket.AppActionModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserProfileFilterFlow(
    private val source: Flow<AppActionModel>
) : Flow<AppActionModel> {
    override suspend fun collect(collector: FlowCollector<AppActionModel>) = source.collect(UserProfileFilterCollector(collector))
}

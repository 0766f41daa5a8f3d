/*
 * Flow that collects the upstream through RoomManagerDetailSettleActivityNightFilter, so its
 * collectors receive only successful responses and nothing for failed ones.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.ext.ResBaseModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RoomManagerDetailSettleActivityNightFlow(
    private val flow: Flow<ResBaseModel>,
    private val activity: RoomManagerDetailSettleActivity
) : Flow<ResBaseModel> {
    override suspend fun collect(collector: FlowCollector<ResBaseModel>) {
        flow.collect(RoomManagerDetailSettleActivityNightFilter(collector, activity))
    }
}

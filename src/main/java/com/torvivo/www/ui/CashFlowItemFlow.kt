/*
 * Cold flow of item-analysis data: every collect re-collects upstream through
 * CashFlowItemCollector, so responses without data disappear from the stream.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAnalyseItemModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CashFlowItemFlow(private val upstream: Flow<ResAnalyseItemModel>) :
    Flow<ResAnalyseItemModel.RetData> {
    override suspend fun collect(collector: FlowCollector<ResAnalyseItemModel.RetData>) {
        upstream.collect(CashFlowItemCollector(collector))
    }
}

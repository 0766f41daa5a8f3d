/*
 * Adapter used by CashFlowItemFlow that unwraps each item-analysis response, so the wrapped
 * collector never sees the response envelope.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAnalyseItemModel
import kotlinx.coroutines.flow.FlowCollector

// 只向下游发送非空的 retData
internal class CashFlowItemCollector(private val collector: FlowCollector<ResAnalyseItemModel.RetData>) :
    FlowCollector<ResAnalyseItemModel> {
    override suspend fun emit(it: ResAnalyseItemModel) {
        it.retData?.let { retData -> collector.emit(retData) }
    }
}

/*
 * Wraps a downstream collector so that each payment response reaches it unwrapped; the downstream
 * may therefore see fewer values than upstream sends.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAnalysePaymentModel
import kotlinx.coroutines.flow.FlowCollector

// 只向下游发送非空的 retData
internal class CashFlowPaymentCollector(private val collector: FlowCollector<ResAnalysePaymentModel.RetData>) :
    FlowCollector<ResAnalysePaymentModel> {
    override suspend fun emit(it: ResAnalysePaymentModel) {
        it.retData?.let { retData -> collector.emit(retData) }
    }
}

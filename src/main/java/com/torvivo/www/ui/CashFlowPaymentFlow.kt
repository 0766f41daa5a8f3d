/*
 * Cold flow of payment-analysis data: each collect starts a new upstream collection and routes it
 * through CashFlowPaymentCollector, so responses with null data are dropped.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAnalysePaymentModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CashFlowPaymentFlow(private val upstream: Flow<ResAnalysePaymentModel>) :
    Flow<ResAnalysePaymentModel.RetData> {
    override suspend fun collect(collector: FlowCollector<ResAnalysePaymentModel.RetData>) {
        upstream.collect(CashFlowPaymentCollector(collector))
    }
}

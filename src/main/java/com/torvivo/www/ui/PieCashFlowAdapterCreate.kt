/*
 * Stateless setup hook for a cash-flow list holder that passes onHasItem a PieCashFlowHolderBinder
 * bound to the same holder.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAnalysePaymentModel
import com.torvivo.www.utils.EasyHolder

internal object PieCashFlowAdapterCreate : (EasyHolder<ResAnalysePaymentModel.CashFlow>) -> Unit {
    override fun invoke(holder: EasyHolder<ResAnalysePaymentModel.CashFlow>) {
        holder.onHasItem(PieCashFlowHolderBinder(holder))
    }
}

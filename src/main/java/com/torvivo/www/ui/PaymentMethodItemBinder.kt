package com.torvivo.www.ui

import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.net.model.AnalyseConsumePaymentModel
import com.torvivo.www.utils.EasyHolder

/**
 * Sets up one payment of a bill row: its name and amount, separated from the next one by " / ".
 */
class PaymentMethodItemBinder(
    private val model: AnalyseConsumeModel,
) : (EasyHolder<AnalyseConsumePaymentModel>) -> Unit {
    override fun invoke(holder: EasyHolder<AnalyseConsumePaymentModel>) {
        holder.onHasItem(OnHasItemPayment(model, holder))
    }
}

/*
 * Writes one payment's name and amount into its row text, joining the rows with slashes.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.net.model.AnalyseConsumePaymentModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe

internal class OnHasItemPayment(private val model: AnalyseConsumeModel, private val holder: EasyHolder<AnalyseConsumePaymentModel>) : (AnalyseConsumePaymentModel) -> Unit
{
    override fun invoke(payment: AnalyseConsumePaymentModel)
    {
        // No separator is added when there is one payment or the row is the last; with three
        // payments, rows 0 and 1 end in " / " and row 2 does not.
        holder.setText(R.id.item_pay, if (model.payments?.let { it.size == 1 } == true || (model.payments?.size ?: 1) - 1 == holder.layoutPosition) getOe(payment.name) + getMoney(payment.amount) else getOe(payment.name) + getMoney(payment.amount) + " / ")
    }
}

/*
 * Sets up each payment row holder for one consumption record by passing an OnHasItemPayment, which
 * fills the row text, to the holder's onHasItem.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.net.model.AnalyseConsumePaymentModel
import com.torvivo.www.utils.EasyHolder

internal class AdapterCreateHolder(private val model: AnalyseConsumeModel) : (EasyHolder<AnalyseConsumePaymentModel>) -> Unit
{
    override fun invoke(holder: EasyHolder<AnalyseConsumePaymentModel>)
    {
        holder.onHasItem(OnHasItemPayment(model, holder))
    }
}

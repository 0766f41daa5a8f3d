/*
 * Binds one cash-flow legend row: the name, a colour swatch, the percentage text and the value
 * text.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.net.model.ResAnalysePaymentModel
import com.torvivo.www.utils.getCOLORS_PIE
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOrEmpty

internal class PieCashFlowHolderBinder(private val holder: EasyHolder<ResAnalysePaymentModel.CashFlow>) :
    (ResAnalysePaymentModel.CashFlow) -> Unit {
    override fun invoke(item: ResAnalysePaymentModel.CashFlow) {
        holder.setText(R.id.item_analyse_pie_data_1, item.payName)
        holder.setBackgroundColor(
            R.id.item_analyse_pie_data_0,
            getCOLORS_PIE()[holder.layoutPosition % getCOLORS_PIE().size]
        )
        // percent is scaled by 100 and printed with two decimals and a percent sign, so 0.1234
        // becomes 12.34%.
        holder.setText(R.id.item_analyse_pie_data_2, "%.2f%%".format(item.percent.getOrEmpty() * 100))
        holder.setText(R.id.item_analyse_pie_data_3, "%.2f".format(item.value))
    }
}

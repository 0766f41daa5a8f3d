/*
 * Click handler for the cash-flow tab. It selects this tab and deselects the business-income tab.
 * It then writes the list total into the shared label, replaces the legend rows and redraws the
 * shared pie chart from paymentAnalysisCashFlowList.
 */
package com.torvivo.www.ui

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.mikephil.charting.charts.PieChart
import com.torvivo.www.R
import com.torvivo.www.net.model.ResAnalysePaymentModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.cashFlow
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.withData

internal class PaymentTabClick(
    private val activity: AnalyseStatisticsActivity,
    private val data: ResAnalysePaymentModel.RetData,
    private val adapter: BaseQuickAdapter<ResAnalysePaymentModel.CashFlow, EasyHolder<ResAnalysePaymentModel.CashFlow>>,
) :
    (AppCompatTextView) -> Unit {
    override fun invoke(view: AppCompatTextView) {
        view.isSelected = true
        // Clearing the other tab keeps only one tab highlighted.
        activity.findViewById<AppCompatTextView>(R.id.analyse_detail_type_2).isSelected = false
        // Entries that are null or have a null value add 0.0, so the values 10.0, null and 5.5
        // total 15.5.
        activity.findViewById<AppCompatTextView>(R.id.analyse_statistics_payment_count).text =
            "合计：¥" + getMoney(data?.paymentAnalysisCashFlowList?.sumOf {
                it?.value ?: 0.0
            })
        // setNewInstance replaces the old rows, and null entries are filtered out first.
        adapter.setNewInstance(
            data.paymentAnalysisCashFlowList?.filterNotNull()?.toMutableList()
        )
        activity.findViewById<PieChart>(R.id.analyse_detail_chart_2)
            .withData(data.paymentAnalysisCashFlowList.cashFlow, "现金流")
    }
}

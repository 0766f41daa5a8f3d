/*
 * Click handler for the business-income tab. It runs the same steps as the cash-flow tab but over
 * paymentAnalysisBusiIncomeList, and it uses the same total label, adapter and chart. Whichever
 * tab was clicked last decides what these show.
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

internal class BusiIncomeTabClick(
    private val activity: AnalyseStatisticsActivity,
    private val data: ResAnalysePaymentModel.RetData,
    private val adapter: BaseQuickAdapter<ResAnalysePaymentModel.CashFlow, EasyHolder<ResAnalysePaymentModel.CashFlow>>,
) :
    (AppCompatTextView) -> Unit {
    override fun invoke(view: AppCompatTextView) {
        view.isSelected = true
        // Deselecting the cash-flow tab keeps only one tab highlighted.
        activity.findViewById<AppCompatTextView>(R.id.analyse_detail_type_1).isSelected = false
        activity.findViewById<AppCompatTextView>(R.id.analyse_statistics_payment_count).text =
            "合计：¥" + getMoney(data?.paymentAnalysisBusiIncomeList?.sumOf {
                it?.value ?: 0.0
            })
        // The adapter gets a new list of the non-null rows, which replaces the earlier tab's rows
        // rather than adding to them.
        adapter.setNewInstance(
            data.paymentAnalysisBusiIncomeList?.filterNotNull()?.toMutableList()
        )
        activity.findViewById<PieChart>(R.id.analyse_detail_chart_2)
            .withData(data.paymentAnalysisBusiIncomeList.cashFlow, "营业收入")
    }
}

/*
 * Switches the clock analysis panel to extra clock types. It mirrors the main-type selector step
 * for step, but reads clockExtraList and clockExtraChartData. Both selectors share the count view,
 * the adapter and the pie chart, so the tab that ran last decides what appears.
 */
package com.torvivo.www.ui

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.mikephil.charting.charts.PieChart
import com.torvivo.www.R
import com.torvivo.www.net.model.ResAnalyseItemModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOnePoint
import com.torvivo.www.utils.withData

class ClockExtraTabSelector(
    private val activity: AnalyseStatisticsActivity,
    private val sub: ResAnalyseItemModel.RetData,
    private val adapter: BaseQuickAdapter<ResAnalyseItemModel.ClockTypeAnalysis, EasyHolder<ResAnalyseItemModel.ClockTypeAnalysis>>
) : (AppCompatTextView) -> Unit {
    override fun invoke(view: AppCompatTextView) {
        view.isSelected = true
        activity.findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_main).isSelected =
            false
        activity
            .findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_count)
            .text = "合计：${getOnePoint(sub.clockExtraList?.sumOf { it?.value ?: 0.0 })}"
        adapter.setNewInstance(
            sub.clockExtraList?.filterNotNull()?.toMutableList()
        )
        val chart = activity.findViewById<PieChart>(R.id.analyse_detail_chart_3)
        chart.withData(sub.clockExtraChartData)
    }
}

/*
 * Switches the clock analysis panel to main clock types. It marks this tab selected and the extra
 * tab unselected, writes the total, refills the list adapter and redraws the pie chart from the
 * main data. The extra-type selector writes the same count view, adapter and chart, so whichever
 * ran last decides what is shown.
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

class ClockMainTabSelector(
    private val activity: AnalyseStatisticsActivity,
    private val sub: ResAnalyseItemModel.RetData,
    private val adapter: BaseQuickAdapter<ResAnalyseItemModel.ClockTypeAnalysis, EasyHolder<ResAnalyseItemModel.ClockTypeAnalysis>>
) : (AppCompatTextView) -> Unit {
    override fun invoke(view: AppCompatTextView) {
        view.isSelected = true
        activity.findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_ext).isSelected =
            false
        activity
            .findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_count)
            .text = "合计：${getOnePoint(sub.clockTypeAnalysisList?.sumOf { it?.value ?: 0.0 })}"
        adapter.setNewInstance(
            sub.clockTypeAnalysisList?.filterNotNull()?.toMutableList()
        )
        val chart = activity.findViewById<PieChart>(R.id.analyse_detail_chart_3)
        chart.withData(sub.clockMainChartData)
    }
}

/*
 * Shows a daily business report for a chosen time range, filled from four independent requests:
 * payment breakdown, clock-type breakdown, stored-value card figures, and business totals with
 * seven-day trend lines. `onCreate` styles the charts, marks the default tabs, and wires both the
 * range picker and the organisation picker to `SmartRefreshLayout.autoRefresh()`, whose listener
 * calls `showDataByDateTime` with the current `sTime`/`eTime`. Each response block writes its own
 * totals, charts and adapters and wires its own tab clicks over that response's data. Only the
 * business-analysis coroutine calls `finishRefresh`. The business-row clicks call `showData` to
 * redraw the shared line chart.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.graphics.DashPathEffect
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.ResAnalyseBusinessModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.view.DateTimeRangeDarkView
import com.torvivo.www.ui.view.MaxSizeRecyclerView
import com.torvivo.www.ui.view.chart.CustomHorizontalBarChartRenderer
import com.torvivo.www.ui.view.chart.CustomPieChartRenderer
import com.torvivo.www.utils.AnalyseData
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.formatX
import com.torvivo.www.utils.cashFlow
import com.torvivo.www.utils.getFloatValue
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOnePoint
import com.torvivo.www.utils.getTimestamp1
import com.torvivo.www.utils.HOUR
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.add
import com.torvivo.www.utils.transFormatDate
import com.torvivo.www.utils.update
import com.torvivo.www.utils.withData
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/**
 * Activity behind the daily business report screen, with its layout passed to the actionbar base
 * class; all state apart from the two time fields lives in its views.
 */
class AnalyseStatisticsActivity :
    BaseActionbarActivity(R.layout.activity_analyse_statistics) {

    /**
     * Start of the range currently shown, in "yyyy-MM-dd HH:mm:ss" form. It is set from the range
     * view in `onCreate` before any refresh can read it.
     */
    private lateinit var sTime: String
    /**
     * End of the range, with the same format and lifecycle as `sTime`.
     */
    private lateinit var eTime: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Title text meaning "daily business report".
        setTitleActivity("营业日报")

        // Seed both ends from whatever range the picker starts with, so the first load in
        // `onCreate` has values.
        sTime = findViewById<DateTimeRangeDarkView>(R.id.view_time_range).fromDateTime
        eTime = findViewById<DateTimeRangeDarkView>(R.id.view_time_range).toDateTime

        // A new range only updates the fields and triggers `autoRefresh()`. The reload itself runs
        // through the refresh listener set below, which reads `sTime`/`eTime` at that moment.
        findViewById<DateTimeRangeDarkView>(R.id.view_time_range).onDateTimeRange = { s, e ->
            sTime = s
            eTime = e
            findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        }

        // Organisation label falls back from the selected org's name to the user's org name, then
        // to an empty string if both are null.
        findViewById<AppCompatTextView>(R.id.view_org_name).text =
            getOrg()?.orgName ?: getUser().orgName ?: ""

        findViewById<ShadowLayout>(R.id.layout_org_name).onClick {
            // After the report-permission check passes, the label is re-read, because the check's
            // callback may follow a change of organisation, and the whole report is reloaded for
            // it.
            authReportCheck("APP_YYFX_GL", true) {
                findViewById<AppCompatTextView>(R.id.view_org_name).text =
                    getOrg()?.orgName ?: getUser().orgName ?: ""
                findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }

        // The line chart holds the seven-day trend for whichever business row is picked. Zoom,
        // scaling, legend and description are all turned off, so it only displays data.
        findViewById<LineChart>(R.id.analyse_detail_chart).apply {
            setHardwareAccelerationEnabled(true)
            axisRight.isEnabled = false

            // Only the left axis is kept. Its labels sit inside the plot, nudged up by -8 so they
            // rest above their dashed grid lines instead of on them.
            axisLeft.apply {
                axisLineColor = Color.TRANSPARENT
                setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
                yOffset = -8f
                setDrawGridLines(true)
                gridColor = Color.parseColor("#C6C3CE")
                textSize = 8f
                textColor = Color.parseColor("#A5AAC1")
                setGridDashedLine(DashPathEffect(floatArrayOf(5f, 3f, 5f), 0f))
            }
            xAxis.apply {
                setCenterAxisLabels(false)
                textSize = 8f
                textColor = Color.parseColor("#A5AAC1")
                axisLineColor = Color.TRANSPARENT
                position = XAxis.XAxisPosition.BOTTOM_INSIDE
                setDrawGridLines(false)
            }
            description.isEnabled = false
            legend.isEnabled = false
            setScaleEnabled(false)
            isDoubleTapToZoomEnabled = false
            setPinchZoom(false)
        }

        // First donut chart, for payment analysis. Slice labels, legend, rotation and tap
        // highlighting are off, and drawing goes through the custom pie renderer set last.
        findViewById<PieChart>(R.id.analyse_detail_chart_2).apply {
            setHardwareAccelerationEnabled(true)
            setDrawEntryLabels(false)
            setDrawRoundedSlices(false)
            legend.isEnabled = false
            isRotationEnabled = false
            setHighlightPerTapEnabled(false)
            // Hole radius and transparent circle radius are equal (75), so no translucent ring
            // shows between the hole and the slices.
            holeRadius = 75f
            setTransparentCircleRadius(75f)
            setDrawRoundedSlices(true)
            renderer = CustomPieChartRenderer(this, this.animator, this.viewPortHandler)
        }

        // Second donut chart, for clock analysis, styled the same way as the payment chart.
        findViewById<PieChart>(R.id.analyse_detail_chart_3).apply {
            setHardwareAccelerationEnabled(true)
            setDrawEntryLabels(false)
            setDrawRoundedSlices(false)
            legend.isEnabled = false
            isRotationEnabled = false
            setHighlightPerTapEnabled(false)
            holeRadius = 75f
            setTransparentCircleRadius(75f)
            setDrawRoundedSlices(true)
            renderer = CustomPieChartRenderer(this, this.animator, this.viewPortHandler)
        }
        // Default tabs: the first payment tab and the main clock tab. The response blocks read
        // these `isSelected` flags to choose which list to show first.
        findViewById<AppCompatTextView>(R.id.analyse_detail_type_1).isSelected = true
        findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_main).isSelected = true

        // Every pull-to-refresh or `autoRefresh()` reloads all four sections for the current
        // `sTime`/`eTime`.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            showDataByDateTime(sTime, eTime)
        }

        // The first load is called directly, not through `autoRefresh()`.
        showDataByDateTime(sTime, eTime)
    }

    /**
     * Display form of a timestamp: the time's colons become dots, so "… 09:30:00" is shown as "…
     * 09.30.00". It is used only for the range label.
     */
    private val String.timeFix: String
        get() = this.transFormatDate("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH.mm.ss")

    /**
     * Sends the four section requests for the range and binds each result to its part of the
     * screen. Each section is handled independently, so one failing does not block the others.
     */
    private fun showDataByDateTime(startTime: String, endTime: String) {
        // Point 7 * 24 * HOUR * 1000 before the range end, formatted in the same pattern. For a
        // one-day range this is earlier than `startTime` and gets picked below; for a thirty-day
        // range `startTime` is already earlier and is kept instead.
        val startTimeSevenDayAgo =
            formatDate("yyyy-MM-dd HH:mm:ss", endTime.getTimestamp1() - 7 * HOUR * 24 * 1000)

        // the earlier of the range start and seven days before the range end
        val sStartTimeSevenDayAgo =
            if (startTimeSevenDayAgo.getTimestamp1() > startTime.getTimestamp1()) {
                startTime
            } else {
                startTimeSevenDayAgo
            }

        // Range header: start and end joined by "至" ("to"), both in the dotted time form.
        findViewById<AppCompatTextView>(R.id.analyse_detail_day_range).text = "${
            startTime.timeFix
        } 至 ${
            endTime.timeFix
        }"

        // 支付分析
        sub(netClient.analysePayment(startTime, endTime).mapNotNull { it.retData }) {
            // The tab selected when this response arrives decides which list is shown first: the
            // first tab shows the cash-flow list, the second the business-income list.
            val list =
                if (findViewById<AppCompatTextView>(R.id.analyse_detail_type_1).isSelected) {
                    this.paymentAnalysisCashFlowList
                } else {
                    this.paymentAnalysisBusiIncomeList
                }
            // Total of the shown list, with null items or values counted as 0. For values 120.0,
            // null and 30.5 the sum passed to `getMoney` is 150.5.
            findViewById<AppCompatTextView>(R.id.analyse_statistics_payment_count).text =
                "合计：¥${getMoney(list?.sumOf { it?.value ?: 0.0 })}"

            // The donut gets the same list through the `cashFlow` extension, so chart and rows
            // always show the same set.
            findViewById<PieChart>(R.id.analyse_detail_chart_2).withData(list.cashFlow)

            // One adapter per response. The tab handlers below swap its list rather than build a
            // new one.
            val adapter = adapterCreate(R.layout.item_analyse_pie_data, list) {
                onBindViewHolder { holder, itemData, _ ->
                    holder.itemView.findViewById<TextView>(R.id.item_category_title).text =
                        itemData?.categoryName
                    holder.itemView.findViewById<TextView>(R.id.item_category_money).text =
                        "￥${getMoney(itemData?.value)}"
                }
            }

            // The tab handlers are set inside the response block, so they capture this response's
            // two lists and this adapter. Switching tabs redraws from memory without a new
            // request.
            findViewById<AppCompatTextView>(R.id.analyse_detail_type_1).onClick {
                if (findViewById<AppCompatTextView>(R.id.analyse_detail_type_1).isSelected) {
                    return@onClick
                }
                // Selection flags are flipped before redrawing; these flags are also what the next
                // response reads to pick its starting list.
                findViewById<AppCompatTextView>(R.id.analyse_detail_type_1).isSelected = true
                findViewById<AppCompatTextView>(R.id.analyse_detail_type_2).isSelected = false

                findViewById<AppCompatTextView>(R.id.analyse_statistics_payment_count).text =
                    "合计：¥${
                        getMoney(this@sub.paymentAnalysisCashFlowList?.sumOf { cashFlow -> cashFlow?.value ?: 0.0 })
                    }"

                // Chart, total and rows are all switched to the cash-flow list together, so they
                // never disagree.
                findViewById<PieChart>(R.id.analyse_detail_chart_2).withData(this@sub.paymentAnalysisCashFlowList.cashFlow)
                adapter.setList(this@sub.paymentAnalysisCashFlowList)
            }

            findViewById<AppCompatTextView>(R.id.analyse_detail_type_2).onClick {
                if (findViewById<AppCompatTextView>(R.id.analyse_detail_type_2).isSelected) {
                    return@onClick
                }
                findViewById<AppCompatTextView>(R.id.analyse_detail_type_1).isSelected = false
                findViewById<AppCompatTextView>(R.id.analyse_detail_type_2).isSelected = true

                findViewById<AppCompatTextView>(R.id.analyse_statistics_payment_count).text =
                    "合计：¥${
                        getMoney(this@sub.paymentAnalysisBusiIncomeList?.sumOf { cashFlow -> cashFlow?.value ?: 0.0 })
                    }"

                findViewById<PieChart>(R.id.analyse_detail_chart_2).withData(this@sub.paymentAnalysisBusiIncomeList.cashFlow)
                adapter.setList(this@sub.paymentAnalysisBusiIncomeList)
            }

            // The adapter is attached only after the handlers are wired. The empty layout shows
            // when the selected list has no rows.
            adapter.withRecyclerView(findViewById<MaxSizeRecyclerView>(R.id.analyse_detail_rv_2))
                .withEmptyLayout(R.layout.empty_data_img3)
        }

        // 钟点分析
        sub(netClient.analyseItem(startTime, endTime).mapNotNull { it.retData }) {
            // Same tab pattern as payments: the main tab shows `clockTypeAnalysisList` and
            // `clockMainChartData`, the extra tab shows `clockExtraList` and
            // `clockExtraChartData`.
            val isMain = findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_main).isSelected
            val list = if (isMain) this.clockTypeAnalysisList else this.clockExtraList

            findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_count).text =
                "合计：${getOnePoint(list?.sumOf { it?.value ?: 0.0 })}"

            findViewById<PieChart>(R.id.analyse_detail_chart_3)
                .withData(if (isMain) this.clockMainChartData else this.clockExtraChartData)

            // Rows show one-decimal values, with a unit chosen per row below.
            val adapter = adapterCreate(R.layout.item_analyse_pie_data, list) {

                onBindViewHolder { holder, entity, _ ->
                    holder.itemView.findViewById<TextView>(R.id.item_category_title).text =
                        entity?.categoryName
                    // The unit is chosen by name, not by tab. A row whose category matches a label
                    // in the main chart data (other than "其他", "other") shows "%", and every other
                    // row shows "点". A main-chart category valued 12.5 reads "12.5%", while a
                    // category missing from that chart reads "12.5点" even on the main tab.
                    val valueText = if (this@sub.clockMainChartData.filter {
                            it?.label != "其他"
                        }.any {
                            it?.label == entity?.categoryName
                        }) {
                        "${getOnePoint(entity?.value)}%"
                    } else {
                        "${getOnePoint(entity?.value)}点"
                    }
                    holder.itemView.findViewById<TextView>(R.id.item_category_money).text = valueText
                }
            }

            // The main clock tab restores the main list's total, chart data and rows from this
            // response. It returns early if the tab is already selected, to skip a redundant
            // redraw.
            findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_main).onClick {
                if (findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_main).isSelected) {
                    return@onClick
                }
                this@AnalyseStatisticsActivity.findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_main).isSelected =
                    true
                this@AnalyseStatisticsActivity.findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_ext).isSelected =
                    false

                this@AnalyseStatisticsActivity.findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_count).text =
                    "合计：${
                        getOnePoint(
                            this@sub.clockTypeAnalysisList?.sumOf { entry ->
                                entry?.value ?: 0.0
                            })
                    }"
                this@AnalyseStatisticsActivity.findViewById<PieChart>(R.id.analyse_detail_chart_3)
                    .withData(this@sub.clockMainChartData)
                adapter.setList(this@sub.clockTypeAnalysisList)
            }

            // The extra clock tab does the same with the extra list and extra chart data.
            findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_ext).onClick {
                if (findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_ext).isSelected) {
                    return@onClick
                }
                this@AnalyseStatisticsActivity.findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_main).isSelected =
                    false
                this@AnalyseStatisticsActivity.findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_ext).isSelected =
                    true

                this@AnalyseStatisticsActivity.findViewById<AppCompatTextView>(R.id.analyse_statistics_clock_count).text =
                    "合计：${
                        getOnePoint(
                            this@sub.clockExtraList?.sumOf { entry ->
                                entry?.value ?: 0.0
                            })
                    }"
                this@AnalyseStatisticsActivity.findViewById<PieChart>(R.id.analyse_detail_chart_3)
                    .withData(this@sub.clockExtraChartData)
                adapter.setList(this@sub.clockExtraList)
            }

            // The clock rows attach to their own recycler, with the same empty layout as payments.
            adapter.withRecyclerView(findViewById<MaxSizeRecyclerView>(R.id.analyse_detail_rv_6))
                .withEmptyLayout(R.layout.empty_data_img3)
        }

        // 储值卡分析
        sub(netClient.analyseCard(startTime, endTime)) {
            // Card analysis is skipped entirely when `isSuccess` reports failure. The card views
            // then keep whatever the last successful load put there.
            if (!isSuccess(this@AnalyseStatisticsActivity)) return@sub
            // Assumes a successful response carries data; the `!!` throws if `retData` is null
            // here.
            val retData = this.retData!!

            // Rows are amount, principal and bonus for opening, top-up and reduction. The
            // reduction amount row is built with `add` from its principal and bonus, since the
            // response has no single field for it.
            listOf(
                "开卡金额" to retData.cardNewMoney,
                "开卡本金" to retData.cardNewReality,
                "开卡赠金" to retData.cardNewDonate,
                "续充金额" to retData.cardRechargeMoney,
                "续充本金" to retData.cardRechargeReality,
                "续充赠金" to retData.cardRechargeDonate,
                "冲减金额" to (retData.cardReduceReality add retData.cardReduceDonate),
                "冲减本金" to retData.cardReduceReality,
                "冲减赠金" to retData.cardReduceDonate
            ).run {
                // Headline card amount: opening money plus top-up money plus reduction principal,
                // with nulls as 0. For 100, 50 and a null reduction it reads "￥150.00".
                this@AnalyseStatisticsActivity.findViewById<AppCompatTextView>(R.id.analyse_detail_card_amount).text =
                    String.format(
                        "￥%.2f",
                        (retData.cardNewMoney ?: 0.0) + (retData.cardRechargeMoney ?: 0.0) + (retData.cardReduceReality
                            ?: 0.0)
                    )
                // `run` returns the adapter built here, and `also` then attaches it to the card
                // detail recycler.
                adapterCreate(R.layout.item_analyse_card_1, this) {
                    onBindViewHolder { holder, itemData, _ ->
                        holder.itemView.findViewById<TextView>(R.id.item_card_title).text = itemData?.first
                        holder.itemView.findViewById<TextView>(R.id.item_card_money).text =
                            "￥${getMoney(itemData?.second)}"
                    }
                }
            }.also {
                it.withRecyclerView(this@AnalyseStatisticsActivity.findViewById<RecyclerView>(R.id.analyse_detail_rv_3))
            }

            // A single row for account repayment ("挂帐还款"), shown in its own recycler.
            adapterCreate(
                R.layout.item_analyse_card_1,
                listOf(
                    "挂帐还款" to retData.cardBalanceReality
                )
            ) {
                onBindViewHolder { holder, itemData, _ ->
                    holder.itemView.findViewById<TextView>(R.id.item_card_title).text = itemData?.first
                    holder.itemView.findViewById<TextView>(R.id.item_card_money).text =
                        "￥${getMoney(itemData?.second)}"
                }
            }.also {
                it.withRecyclerView(this@AnalyseStatisticsActivity.findViewById<RecyclerView>(R.id.analyse_detail_rv_rebt))
            }

            // Count rows for opening, top-up, reduction and repayment. They are formatted through
            // `getMoney` but suffixed "笔" (transactions) instead of a currency sign.
            adapterCreate(
                R.layout.item_analyse_card_1,
                listOf(
                    "开卡" to retData.cardNewNum,
                    "续充" to retData.cardRechargeNum,
                    "冲减" to retData.cardReduceNum,
                    "还款" to retData.cardBalanceNum
                )
            ) {
                onBindViewHolder { holder, itemData, _ ->
                    holder.itemView.findViewById<TextView>(R.id.item_card_title).text = itemData?.first
                    // Count rows reuse the money formatter, so a count appears however `getMoney`
                    // renders the number.
                    holder.itemView.findViewById<TextView>(R.id.item_card_money).text =
                        "${getMoney(itemData?.second)}笔"
                }
            }.also {
                it.withRecyclerView(this@AnalyseStatisticsActivity.findViewById<RecyclerView>(R.id.analyse_detail_rv_card_num))
            }

            // Equity opening and top-up amounts. Their header total is the sum of both rows, with
            // null as 0.
            listOf(
                "开卡金额" to retData.equityOpenAmount,
                "续充金额" to retData.equityRechargeAmount
            ).run {
                // For 80.0 and null the header reads "￥80.00".
                this@AnalyseStatisticsActivity.findViewById<AppCompatTextView>(R.id.analyse_detail_card_equity_amount).text =
                    String.format("￥%.2f", sumOf { it.second ?: 0.0 })

                adapterCreate(R.layout.item_analyse_card_2, this) {
                    onBindViewHolder { holder, itemData, _ ->
                        holder.itemView.findViewById<TextView>(R.id.item_card_2_name).text = itemData?.first
                        holder.itemView.findViewById<TextView>(R.id.item_card_2_num).text =
                            "￥${getMoney(itemData?.second)}"
                    }
                }
            }.also { adapter ->
                adapter.withRecyclerView(this@AnalyseStatisticsActivity.findViewById<RecyclerView>(R.id.analyse_detail_rv_card_equity))
            }

            // Ticket opening and top-up amounts, with the same total-plus-rows pattern as equity.
            listOf(
                "开卡金额" to retData.ticketOpenAmount,
                "续充金额" to retData.ticketRechargeAmount
            ).run {
                this@AnalyseStatisticsActivity.findViewById<AppCompatTextView>(R.id.analyse_detail_card_ticket_amount).text =
                    String.format("￥%.2f", sumOf { it.second ?: 0.0 })

                adapterCreate(R.layout.item_analyse_card_2, this) {
                    onBindViewHolder { holder, itemData, _ ->
                        holder.itemView.findViewById<TextView>(R.id.item_card_2_name).text = itemData?.first
                        holder.itemView.findViewById<TextView>(R.id.item_card_2_num).text =
                            "￥${getMoney(itemData?.second)}"
                    }
                }
            }.also { adapter ->
                adapter.withRecyclerView(this@AnalyseStatisticsActivity.findViewById<RecyclerView>(R.id.analyse_detail_rv_card_ticket))
            }

            // Consumption from principal and from bonus. The header shows their sum, with null as
            // 0.
            listOf(
                "消费本金" to retData.cardConsumeReality,
                "消费赠金" to retData.cardConsumeDonate
            ).run {
                this@AnalyseStatisticsActivity.findViewById<AppCompatTextView>(R.id.analyse_detail_card_amount_xf).text =
                    String.format("￥%.2f", sumOf { it.second ?: 0.0 })
                adapterCreate(R.layout.item_analyse_card_2, this) {
                    onBindViewHolder { holder, itemData, _ ->
                        holder.itemView.findViewById<TextView>(R.id.item_card_2_name).text = itemData?.first
                        holder.itemView.findViewById<TextView>(R.id.item_card_2_num).text =
                            "￥${getMoney(itemData?.second)}"
                    }
                }
            }.also {
                it.withRecyclerView(this@AnalyseStatisticsActivity.findViewById<RecyclerView>(R.id.analyse_detail_rv_4))
            }

            // Ticket consumption rows mix units: one amount and one count, told apart by label in
            // the binder.
            adapterCreate(
                R.layout.item_analyse_card_2,
                listOf(
                    "抵扣金额" to retData.ticketConsumeAmount,
                    "消费次数" to retData.ticketConsumeNum
                )
            ) {
                onBindViewHolder { holder, itemData, _ ->
                    holder.itemView.findViewById<TextView>(R.id.item_card_2_name).text = itemData?.first
                    // The "消费次数" (consumption count) row is shown as a whole number, with
                    // `toInt()` truncating and null shown as 0, so 3.0 reads "3". The amount row
                    // keeps the currency format.
                    holder.itemView.findViewById<TextView>(R.id.item_card_2_num).text =
                        if (itemData?.first == "消费次数") {
                            "${itemData.second?.toInt() ?: 0}"
                        } else {
                            "￥${getMoney(itemData?.second)}"
                        }
                }
            }.also {
                it.withRecyclerView(this@AnalyseStatisticsActivity.findViewById<RecyclerView>(R.id.analyse_detail_rv_consume_ticket))
            }

            // Principal and bonus balances. The header is their sum, and the card count next to it
            // defaults to 0 when null.
            listOf(
                "本金余额" to retData.cardTotalReality,
                "赠金余额" to retData.cardTotalDonate
            ).run {
                this@AnalyseStatisticsActivity.findViewById<TextView>(R.id.analyse_detail_card_amount_ye).text =
                    String.format("￥%.2f", sumOf { it.second ?: 0.0 })
                // "%d" needs an integral value, so `cardTotalNum` has to keep an integer type for
                // this format to work.
                this@AnalyseStatisticsActivity.findViewById<TextView>(R.id.analyse_detail_card_total_num).text =
                    String.format("%d", retData.cardTotalNum ?: 0)
                adapterCreate(R.layout.item_analyse_card_3, this) {
                    onBindViewHolder { holder, itemData, _ ->
                        holder.itemView.findViewById<TextView>(R.id.item_card_3_name).text = itemData?.first
                        holder.itemView.findViewById<TextView>(R.id.item_card_3_num).text =
                            "￥${getMoney(itemData?.second)}"
                    }
                }
            }.also {
                it.withRecyclerView(this@AnalyseStatisticsActivity.findViewById<RecyclerView>(R.id.analyse_detail_rv_5))
            }

            // The row holds the remaining ticket-card uses after `getOe`. The header above it
            // shows the equity count.
            listOf(
                "当前次卡剩余次数" to getOe(retData.currentTicketNum)
            ).run {
                // "%.0f" rounds to a whole number, so 2.6 is shown as "3".
                this@AnalyseStatisticsActivity.findViewById<TextView>(R.id.analyse_detail_card_ticket_num)
                    .text = String.format("%.0f", getOe(retData.currentEquityNum))
                adapterCreate(R.layout.item_analyse_card_1, this) {
                    onBindViewHolder { holder, itemData, _ ->
                        holder.itemView.findViewById<TextView>(R.id.item_card_title).text = itemData?.first
                        holder.itemView.findViewById<TextView>(R.id.item_card_money).text =
                            "${getMoney(itemData?.second)}"
                    }
                }
            }.also {
                it.withRecyclerView(this@AnalyseStatisticsActivity.findViewById<RecyclerView>(R.id.analyse_detail_rv_ticket_num))
            }

            // Horizontal bar chart comparing three card money figures: increase, consumption and
            // balance-in. It is fully reconfigured on every successful load.
            findViewById<HorizontalBarChart>(R.id.analyse_detail_chart_4).also { chart ->
                chart.legend.isEnabled = false

                // The custom renderer is installed before data is set, so every draw of this chart
                // goes through it.
                chart.renderer = CustomHorizontalBarChartRenderer(chart, chart.animator, chart.viewPortHandler)

                chart.setScaleEnabled(false)

                chart.xAxis.apply {
                    axisLineColor = Color.TRANSPARENT
                    textColor = Color.parseColor("#A5AAC1")

                    textSize = 8f
                    // Up to three labels, matching the three bars, with dashed grid lines drawn
                    // from zero.
                    labelCount = 3
                    yOffset = 10f
                    position = XAxis.XAxisPosition.BOTTOM

                    setDrawGridLines(true)
                    axisMinimum = 0f
                    gridColor = Color.parseColor("#C6C3CE")
                    setGridDashedLine(DashPathEffect(floatArrayOf(5f, 3f, 5f), 1f))
                }
                chart.axisRight.apply {
                    isEnabled = true

                    axisMinimum = 0f
                    axisLineColor = Color.TRANSPARENT
                    textColor = Color.parseColor("#A5AAC1")

                    textSize = 8f
                    setDrawGridLines(false)
                }
                chart.axisLeft.apply {
                    axisMinimum = 0f
                    isEnabled = false
                }

                (1..3).map {
                    // Bar x positions 1, 2 and 3 take array elements 0, 1 and 2. Since `it - 1`
                    // always falls inside the three-element array, the 1f fallback of `getOrElse`
                    // is never used.
                    BarEntry(
                        it.getFloatValue(),
                        floatArrayOf(
                            retData.cardIncreaseMoney.getFloatValue(),
                            retData.cardConsumeMoney.getFloatValue(),
                            retData.cardInMoney.getFloatValue()
                        ).getOrElse(it - 1) { 1f }
                    )
                }.run {
                    // One unlabelled data set. Value labels are switched off, so bars show no
                    // text.
                    BarDataSet(this, "").apply {
                        // `setColors` with a context turns the three colour resource ids into
                        // colours, one per bar in order.
                        setColors(intArrayOf(R.color.bar_1, R.color.bar_2, R.color.bar_3), me)
                        setDrawValues(false)
                        valueFormatter = object : ValueFormatter() {
                            override fun getBarLabel(barEntry: BarEntry?): String {
                                return "${getOnePoint(barEntry?.y?.toDouble())}%"
                            }
                        }
                    }
                }.run {
                    // Bar width 0.5 on a spacing of 1 between x positions leaves gaps equal to the
                    // bar width.
                    BarData(listOf(this)).also {
                        it.barWidth = .5f
                    }
                }.also {
                    chart.data = it
                }

                // Category labels show the integer x position of each bar.
                chart.formatX { value -> "${value.toInt()}" }

                chart.description = Description().apply {
                    isEnabled = false
                }
                // Redraw after data, axes and description are all set.
                chart.update()
            }
        }

        // 经营分析
        lifecycleScope.launch {
            // Both `async` calls are awaited at once, so the range request finishes before the
            // seven-day request starts, and each result is the first emitted response's data or
            // null.
            val dataOne = async {
                netClient.analyseBusiness(startTime, endTime).firstOrNull()?.retData
            }.await()
            // The seven-day request starts at the earlier of the range start and seven days before
            // the range end, so the trend always spans at least that week.
            val dataSeven = async {
                netClient.analyseBusiness(sStartTimeSevenDayAgo, endTime).firstOrNull()?.retData
            }.await()

            // Refresh ends here, after both business requests and before rows are built. The other
            // three sections can still be loading when the spinner stops.
            lifecycleScope.launch(Dispatchers.Main) {
                this@AnalyseStatisticsActivity.findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
            }

            // Rows are built only when the range data exists; otherwise the list is null and the
            // adapter gets nothing. The third argument picks the binder's format, and `true` marks
            // only the first row, turnover ("营业额").
            val list = dataOne?.run {
                listOf(
                    AnalyseData(
                        "营业额",
                        this.busiIncome,
                        2,
                        true
                    ),
                    AnalyseData(
                        "优折免金额",
                        this.busiVirtual,
                        2
                    ),
                    AnalyseData(
                        "净营业额",
                        this.busiReal,
                        2
                    ),
                    AnalyseData(
                        "现金流",
                        this.cashFlow,
                        2
                    ),
                    AnalyseData(
                        if (getSysOrgSet()?.cusFlowCalType == 1) {
                            "手牌客流"
                        } else {
                            "结账客流"
                        },
                        this.passengerNum,
                        -1
                    ),
                    AnalyseData(
                        "人均消费",
                        this.consumeAvg,
                        2
                    ),
                    AnalyseData(
                        "储值充值",
                        this.cardMoneyRecharge,
                        2
                    ),
                    AnalyseData(
                        "储值新开",
                        this.cardNumNew,
                        -1
                    ),
                    AnalyseData(
                        "储值续充",
                        this.cardNumRecharge,
                        -1
                    ),
                    AnalyseData(
                        "总钟数",
                        this.colckNumTotal,
                        1
                    ),
                    AnalyseData(
                        "平均点",
                        getOe(this.clockNumAvg),
                        1
                    )
                )
            }

            // Binds each row's label and formats its value by type: -1 is an integer count, 0 an
            // integer percentage, and any other type (1 or 2 here) goes through `getMoney`.
            adapterCreate(R.layout.item_analyse_type, list) {
                onBindViewHolder { holder, itemData, _ ->
                    holder.itemView.findViewById<AppCompatTextView>(R.id.analyse_detail_type_info_name).text =
                        itemData?.label
                    // For type -1, 12.0 reads "12"; types 1 and 2 go to `getMoney`, so total
                    // clocks and average points share the money formatter.
                    holder.itemView.findViewById<AppCompatTextView>(R.id.analyse_detail_type_info_value).text =
                        when (itemData?.type) {
                            -1 -> {
                                "${itemData.value?.toInt() ?: 0}"
                            }
                            0 -> {
                                "${itemData.value?.toInt() ?: 0}%"
                            }
                            else -> {
                                getMoney(itemData?.value)
                            }
                        }
                }

                // Tapping a row's title charts that row's seven-day series. Row order in the list
                // above must match these indexes.
                onClick(R.id.analyse_detail_type_info_title) { index, _ ->
                    // Each row charts its own series; 平均点 (10) has none, so it stays unselected.
                    val (chart, unit) = when (index) {
                        // Indexes 1 to 9 follow list order from discount amount to total clocks.
                        // Index 0 falls to the `else` branch, turnover.
                        1 -> dataSeven?.chartBusiVirtual to "元"
                        2 -> dataSeven?.chartBusiReal to "元"
                        3 -> dataSeven?.chartCashFlow to "元"
                        4 -> dataSeven?.chartPassengerNum to "人"
                        5 -> dataSeven?.chartConsumeAvg to "元"
                        6 -> dataSeven?.chartCardMoneyRecharge to "元"
                        7 -> dataSeven?.chartCardNumNew to "人"
                        8 -> dataSeven?.chartCardNumRecharge to "人"
                        9 -> dataSeven?.chartColckNumTotal to "个"
                        // Returns before `selected`, so the highlight and chart stay as they were.
                        10 -> return@onClick
                        else -> dataSeven?.chartBusiIncome to "元"
                    }
                    // The row is highlighted before the chart redraws, and the chart title is
                    // taken from that row's own label.
                    selected(index)
                    // The title comes from the adapter's data at that index, so the passenger
                    // row's title follows the `cusFlowCalType` choice.
                    this@AnalyseStatisticsActivity.showData(
                        chart,
                        data.getOrNull(index)?.label ?: "",
                        unit
                    )
                }
            }.withRecyclerView(this@AnalyseStatisticsActivity.findViewById<RecyclerView>(R.id.analyse_detail_type_info_rv))

            // On load the chart defaults to the turnover series, matching the first row that was
            // built marked with `true`.
            this@AnalyseStatisticsActivity.showData(
                dataSeven?.chartBusiIncome,
                "营业额",
                "元"
            )
        }
    }

    /**
     * Draws a business series on the shared line chart and sets its caption to "title (unit)".
     */
    fun showData(
        src: List<ResAnalyseBusinessModel.DayValue>?,
        title: String,
        unit: String
    ){
        findViewById<LineChart>(R.id.analyse_detail_chart).withData(src, title)
        // Eight points or fewer get the "近7日" (last 7 days) prefix, so 8 points read "近7日 营业额（元）"
        // while 31 points read just "营业额（元）".
        if ((src?.size ?: 0) <= 8) {
            this@AnalyseStatisticsActivity.findViewById<TextView>(R.id.analyse_detail_tips).text =
                String.format("近7日 %s（%s）", title, unit)
        }else{
            this@AnalyseStatisticsActivity.findViewById<TextView>(R.id.analyse_detail_tips).text =
                String.format("%s（%s）", title, unit)
        }
    }

}

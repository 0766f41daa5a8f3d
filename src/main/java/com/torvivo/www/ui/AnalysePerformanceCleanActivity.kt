/*
 * Shows a cleaning-performance ranking for a chosen date range. The org picker, the two time
 * toggles and the date-range picker all trigger view_refresh.autoRefresh(). That refresh listener
 * calls loadData, which fetches using sTime and eTime and stores the response in respData and
 * data. showData then renders the range, the totals and the ranked list from that shared state.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.torvivo.www.R
import com.torvivo.www.net.model.AnalysePerformanceCleanModel
import com.torvivo.www.net.model.RetAnalysePerformanceCleanModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.viewSelectSingle
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.activity_analyse_performance_clean.*

class AnalysePerformanceCleanActivity : BaseActivity(R.layout.activity_analyse_performance_clean) {
    // Backs the list adapter; it is cleared and refilled on every load so the list always mirrors
    // the latest response.
    private val data = mutableListOf<AnalysePerformanceCleanModel>()
    private var sTime: String? = null
    private var eTime: String? = null
    private var respData: RetAnalysePerformanceCleanModel? = null
    // Holds 1 or 2: it is read from shared preferences with a default of 1, and the toggle
    // callback sets it to 2 for sell and 1 for create.
    private var timeChannel: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.shared().translucentStatusBar(this, false)
        // Push the action bar below the translucent status bar
        findViewById<RelativeLayout>(R.id.layoutActionBar).run {
            // The top margin equals the status bar height, so the action bar starts just below the
            // translucent status bar.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = StatusBarUtil.shared().getStatusBarHeight(this@AnalysePerformanceCleanActivity)
            }
        }

        baseBackView.onClick {
            onBackPressed()
        }
        // Prefers the selected org's name, then the user's org name, then an empty string.
        view_org_name.text = getOrg(this)?.orgName ?: getUser(this).orgName ?: ""
        layout_org_name.onClick {
            // The name is re-read and a refresh started only when the report permission check
            // passes.
            authReportCheck("APP_YYFX_QFPM", true) {
                view_org_name.text = getOrg(this@AnalysePerformanceCleanActivity)?.orgName
                    ?: getUser(this@AnalysePerformanceCleanActivity).orgName ?: ""
                view_refresh.autoRefresh()
            }
        }

        timeChannel = getShp(getMe()).getInt("key_channel", 1)
        view_time_sell.isSelected = timeChannel == 2
        view_time_create.isSelected = timeChannel == 1
        viewSelectSingle(*arrayOf<View>(view_time_sell, view_time_create)) {
            // it is the position in the array, so view_time_sell gives 2 and view_time_create
            // gives 1, matching the initial selection.
            timeChannel = if (it == 0) 2 else 1
            view_refresh.autoRefresh()
        }

        // Seeds the range from the picker's defaults so the first load has bounds.
        sTime = view_time_range.fromDateTime
        eTime = view_time_range.toDateTime
        view_time_range.onDateTimeRange = { fromTime, toTime ->
            sTime = fromTime
            eTime = toTime
            view_refresh.autoRefresh()
        }

        view_refresh.setOnRefreshListener {
            loadData()
        }
        // Loads once right away, without waiting for a pull or a toggle.
        loadData()
    }

    private fun loadData() {
        // A null response becomes an empty list, and finishRefresh always stops the refresh
        // indicator after rendering.
        val completeLoad: (RetAnalysePerformanceCleanModel?) -> Unit = { model ->
            respData = model
            data.clear()
            data.addAll(model?.data ?: emptyList())
            showData()
            view_refresh.finishRefresh()
        }
        sub(
            netClient.analysePerformanceClean(
                sTime,
                eTime,
                timeChannel
            )
        ) {
            completeLoad(retData)
        }
    }

    private fun showData() {
        // Parses the stored "yyyy-MM-dd HH:mm:ss" strings and re-formats them to minute precision
        // for the header.
        val startText =
            formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime))
        val endText =
            formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        view_time_range_show.text = "$startText 至 $endText"
        view_clean_count.run {
            // Rounds to a whole number, so 3.6 shows as "4"; a missing count shows "0".
            text = "%.0f".format(respData?.cleanCount ?: 0.0)
        }
        view_post_total.run {
            text = getMoney(respData?.commission)
        }

        // A new adapter is built on each render over the same data list.
        val adapter = adapterCreate<AnalysePerformanceCleanModel>(R.layout.item_analyse_performance_clean, data) {
            onHasItem {
                // Positions 0 to 2 show a medal image and hide the rank text; every other row
                // shows the rank text instead.
                setVisible(com.saas.xyu.R.id.item_rank_img, arrayOf(0, 1, 2).contains(layoutPosition))
                when (layoutPosition) {
                    0 -> setImageResource(com.saas.xyu.R.id.item_rank_img, R.mipmap.ic_performance_rank1)
                    1 -> setImageResource(com.saas.xyu.R.id.item_rank_img, R.mipmap.ic_performance_rank2)
                    2 -> setImageResource(com.saas.xyu.R.id.item_rank_img, R.mipmap.ic_performance_rank3)
                }
                setVisible(com.saas.xyu.R.id.item_rank_txt, !arrayOf(0, 1, 2).contains(layoutPosition))
                // Ranks below 10 are zero-padded: position 4 gives "05", while position 9 gives
                // "10".
                val rank = if (layoutPosition + 1 < 10) "%02d".format(layoutPosition + 1)
                else (layoutPosition + 1).toString()
                setText(com.saas.xyu.R.id.item_rank_txt, rank)
                setBackgroundResource(
                    R.id.item_rank_clock_root,
                    if (layoutPosition % 2 == 0) R.color.white else R.color.color_FAFAFA
                )

                setText(com.saas.xyu.R.id.item_name_code, "${code.getOe1()} ${name.getOe1()}")
                setText(R.id.item_clean_count, "清房次数：${"%.0f".format(cleanCount ?: 0.0)}次")
                setText(com.saas.xyu.R.id.item_post_total, "提成：${getMoney(commission)}")
            }
        }
        // Attaches the adapter to rv_content and gives it the empty-state layout.
        adapter.withRecyclerView(rv_content)
            .withEmptyLayout(R.layout.empty_data_img2)
    }
}

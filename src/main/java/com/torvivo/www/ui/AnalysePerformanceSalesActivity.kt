/*
 * Shows a ranked list of sales performance for an organization over a chosen time range, with
 * header totals for item sales, product sales and commission. onCreate wires the organization
 * picker, the two time-channel toggles and the date range view. Each change updates the shared
 * fields timeChannel, sTime or eTime and then triggers the refresh layout, whose listener calls
 * loadData. loadData requests the report with those three fields, replaces respData and the row
 * list, then calls showData and ends the refresh animation. showData renders the header and
 * rebuilds the list adapter on every response.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalysePerformanceSalesModel
import com.torvivo.www.net.model.RetAnalysePerformanceSalesModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.AutoScrollTextView
import com.torvivo.www.ui.view.DateTimeRangeDarkView
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.viewSelectSingle
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import androidx.recyclerview.widget.RecyclerView

class AnalysePerformanceSalesActivity :
    BaseActivity(R.layout.activity_analyse_performance_sales) {

    //1：创建时间；2：销售时间
    private var timeChannel: Int = 1

    /**
     * Both bounds start from the range view's current values and are replaced by its callback;
     * showData parses them with the "yyyy-MM-dd HH:mm:ss" pattern.
     */
    private var sTime: String? = null
    private var eTime: String? = null

    /**
     * Last response, read by showData for the header totals; it stays null until the first request
     * completes.
     */
    private var respData: RetAnalysePerformanceSalesModel? = null
    /**
     * Rows bound to the adapter; cleared and refilled on every response, so results from earlier
     * requests never accumulate.
     */
    private val data: MutableList<AnalysePerformanceSalesModel> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.shared().translucentStatusBar(this, false)
        var layoutActionBar = findViewById<RelativeLayout>(R.id.layoutActionBar)
        // Pushes the action bar down by the status bar height, because the status bar was made
        // translucent just above.
        var lp = layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        layoutActionBar.layoutParams = lp
        findViewById<AppCompatTextView>(R.id.baseBackView).onClick {
            onBackPressed()
        }

        // Falls back from the selected organization's name to the user's organization name, then
        // to an empty string.
        findViewById<AppCompatTextView>(R.id.view_org_name).text =
            getOrg()?.orgName ?: (getUser().orgName ?: "")
        findViewById<ShadowLayout>(R.id.layout_org_name).onClick {
            // The name is reread and the list refreshed only inside this callback, so the label
            // and data change only when the callback runs.
            authReportCheck("APP_YYFX_TX", true) {
                findViewById<AppCompatTextView>(R.id.view_org_name).text =
                    getOrg()?.orgName ?: (getUser().orgName ?: "")
                findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }

        // Restores the saved channel, defaulting to 1 when nothing is stored; both toggles are
        // preselected from it before the single-select group is attached.
        timeChannel = getShp(getMe()).getInt("key_channel", 1)
        findViewById<AppCompatTextView>(R.id.rank_clock_time_sell).isSelected =
            timeChannel == 2
        findViewById<AppCompatTextView>(R.id.rank_clock_time_create).isSelected =
            timeChannel == 1
        viewSelectSingle(
            findViewById<AppCompatTextView>(R.id.rank_clock_time_create),
            findViewById<AppCompatTextView>(R.id.rank_clock_time_sell)
        ) {
            // The group's index follows the order the views are passed, so the create toggle
            // (index 0) maps to channel 1 and the sell toggle (index 1) to channel 2.
            timeChannel = it + 1
            findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        }

        // Read up front so the direct loadData call at the end of onCreate has a range before any
        // range callback fires.
        sTime = findViewById<DateTimeRangeDarkView>(R.id.item_time_range).fromDateTime
        eTime = findViewById<DateTimeRangeDarkView>(R.id.item_time_range).toDateTime
        findViewById<DateTimeRangeDarkView>(R.id.item_time_range).onDateTimeRange = { from, to ->
            sTime = from
            eTime = to
            findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        }
        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }
        // The first load is started directly rather than through autoRefresh.
        loadData()
    }

    private fun loadData() {
        sub(
            getNetClient().analysePerformanceSales(
                sTime,
                eTime,
                timeChannel
            )
        ) {
            respData = retData
            data.clear()
            // A missing list in the response leaves data empty, which lets the empty layout show.
            data.addAll(respData?.data ?: mutableListOf())
            showData()
            findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
    }

    private fun showData() {
        // Reformats each bound to minute precision by parsing with seconds and formatting without
        // them.
        val startText = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime))
        val endText = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        findViewById<TextView>(R.id.item_time_range_show).text = "$startText 至 $endText"
        findViewById<AutoScrollTextView>(R.id.item_proj_total).setText(
            respData?.itemSales.getMoney()
        )
        findViewById<AutoScrollTextView>(R.id.item_shop_total).setText(
            respData?.productSales.getMoney()
        )
        findViewById<AutoScrollTextView>(R.id.item_post_total).setText(
            respData?.commission.getMoney()
        )

        // Outer receiver is the row holder, inner receiver is the row's item
        adapterCreate(R.layout.item_analyse_performance_sales, data) {
            onHasItem {
                // The first three rows show a rank image and hide the rank text; every other row
                // does the reverse.
                setVisible(R.id.item_rank_img, (layoutPosition in arrayOf<Int>(0, 1, 2)))
                when (layoutPosition) {
                    0 -> setImageResource(R.id.item_rank_img, R.mipmap.ic_performance_rank1)
                    1 -> setImageResource(R.id.item_rank_img, R.mipmap.ic_performance_rank2)
                    2 -> setImageResource(R.id.item_rank_img, R.mipmap.ic_performance_rank3)
                }
                setVisible(
                    R.id.item_rank_txt,
                    (layoutPosition !in arrayOf<Int>(0, 1, 2))
                )
                // Ranks below 10 are zero-padded: position 3 shows "04", position 9 shows "10".
                setText(
                    R.id.item_rank_txt,
                    if (layoutPosition + 1 < 10) String.format("%02d", layoutPosition + 1) else (layoutPosition + 1).toString()
                )
                // Even positions get a white background and odd positions the other colour, giving
                // striped rows.
                setBackgroundResource(
                    R.id.item_rank_clock_root,
                    if (layoutPosition % 2 == 0) R.color.white else R.color.color_FAFAFA
                )
                // Code and name each pass through getOe1 before being joined with a single space.
                setText(
                    R.id.item_name_code,
                    String.format("%s %s", code.getOe1(), name.getOe1())
                )
                setText(R.id.item_proj_total, "项目：${itemSales.getMoney()}")
                setText(R.id.item_shop_total, "商品 ${productSales.getMoney()}")
                setText(R.id.item_post_total, "提成：${commission.getMoney()}")
            }
        }.withRecyclerView(findViewById<RecyclerView>(R.id.rv_content))
            .withEmptyLayout(R.layout.empty_data_img2)
    }

}

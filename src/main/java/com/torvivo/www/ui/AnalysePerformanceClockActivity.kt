/*
 * Loads a ranked per-person list of counts and commission for a chosen time range and shows it
 * with summary totals. The intent extra "cate_type" fixes which of two network endpoints and which
 * permission code are used for the whole screen. The time-basis toggle, date range, post picker
 * and organisation switch each only update shared fields (timeChannel, sTime, eTime, postId) and
 * then trigger the refresh layout. Its listener calls loadData, which reads those fields, stores
 * the response, and hands off to showData for rendering.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalysePerformanceClockModel
import com.torvivo.www.net.model.RetAnalysePerformanceClockModel
import com.torvivo.www.net.model.bean.PostModel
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
import com.torvivo.www.utils.picker.pickerList
import com.torvivo.www.utils.viewSelectSingle
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

//业绩分析-时钟分布
class AnalysePerformanceClockActivity : BaseActivity(R.layout.activity_analyse_performanc_clock) {

    /**
     * Stays null until a post is picked, and is sent as-is with either request.
     */
    var postId: String? = null
    /**
     * 2 selects analysePerformanceClockExtra and permission "APP_YYFX_FXPM"; any other value
     * selects the main request and "APP_YYFX_ZS".
     */
    private var channel = 1
    /**
     * Always 1 or 2: the toggle sets it to index + 1, so "create" gives 1 and "sell" gives 2.
     */
    private var timeChannel = 1
    private var sTime: String? = null//开始时间
    private var eTime: String? = null//结束时间
    /**
     * Keeps the last response so showData can read its totals; data is the list the adapter
     * renders.
     */
    private var respData: RetAnalysePerformanceClockModel? = null
    private val data = mutableListOf<AnalysePerformanceClockModel>()
    /**
     * A sentinel "all posts" entry placed first in the picker and recognised later by its name.
     */
    internal val MODL_ALL = PostModel().also { it.name = "全部岗位" }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.shared().translucentStatusBar(this, false)
        // The status bar is made translucent, so the action bar is pushed down by the status bar
        // height to avoid sitting under it.
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams =
            (findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = StatusBarUtil.shared().getStatusBarHeight(this@AnalysePerformanceClockActivity)
            }
        channel = intent.getIntExtra("cate_type", 1)

        findViewById<AppCompatTextView>(R.id.baseBackView).onClick {
            onBackPressed()
        }
        findViewById<AppCompatTextView>(R.id.view_org_name).text = getOrg()?.orgName ?: getUser().orgName ?: ""
        findViewById<ShadowLayout>(R.id.layout_org_name).onClick {
            // The organisation label is rewritten and a reload started only from the success
            // callback of the permission check.
            authReportCheck(if (channel == 1) "APP_YYFX_ZS" else "APP_YYFX_FXPM", true) {
                findViewById<AppCompatTextView>(R.id.view_org_name).text = getOrg()?.orgName ?: getUser().orgName ?: ""
                findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }

        // The starting basis comes from shared preferences under "key_channel", and the two toggle
        // views are pre-selected to match it.
        timeChannel = getMe().getShp().getInt("key_channel", 1)
        findViewById<AppCompatTextView>(R.id.rank_clock_time_sell).isSelected = timeChannel == 2
        findViewById<AppCompatTextView>(R.id.rank_clock_time_create).isSelected = timeChannel == 1
        viewSelectSingle(*arrayOf<View>(
            findViewById(R.id.rank_clock_time_create),
            findViewById(R.id.rank_clock_time_sell),
        )) { index ->
            timeChannel = index + 1
            findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        }

        //时间初始化
        sTime = findViewById<DateTimeRangeDarkView>(R.id.rank_clock_time_range).fromDateTime
        eTime = findViewById<DateTimeRangeDarkView>(R.id.rank_clock_time_range).toDateTime

        findViewById<DateTimeRangeDarkView>(R.id.rank_clock_time_range).onDateTimeRange = { fromDate, toDate ->
            sTime = fromDate
            eTime = toDate
            findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        }


        // Declared outside the callbacks so the last choice survives between picker openings and
        // is shown as the current item.
        var selectedPost: PostModel = MODL_ALL
        // The click handler that opens the post picker is only attached once this post list
        // response arrives.
        sub(getNetClient().postList(intent.getIntExtra("cate_type", 1), getOrg()?.orgId)) {
            findViewById<AppCompatTextView>(R.id.rank_clock_channel).text = selectedPost.name
            findViewById<AppCompatTextView>(R.id.rank_clock_channel).onClick {
                pickerList("岗位",
                    listOf(MODL_ALL).plus(retData ?: listOf()),
                    selectedPost,
                    null,
                    convert = {
                        it.name.getOe1()
                    }) {

                    selectedPost = it
                    findViewById<AppCompatTextView>(R.id.rank_clock_channel).text = selectedPost.name
                    postId = it.id

                    // Chosen by comparing names, so any post whose name equals the sentinel's also
                    // gets the "type total" hint.
                    findViewById<AppCompatTextView>(R.id.view_total_hint).text =
                        if (MODL_ALL.name == selectedPost.name) "类型合计" else "%s钟数合计".format(selectedPost.name)
                    findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
                }
            }
        }
        // Every selector change ends in autoRefresh, which leads here, so this is the only reload
        // path after the first load.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }

        loadData()
    }

    private fun loadData() {
        // Stops the refresh animation, swaps the whole list for the response's data (empty when it
        // is null), then re-renders.
        val completeLoad = { resp: RetAnalysePerformanceClockModel? ->
            findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
            respData = resp
            data.clear()
            data.addAll(respData?.data ?: listOf())

            showData()
        }
        // Both branches send the same four filters and differ only in the endpoint.
        if (channel == 2) {
            sub(getNetClient().analysePerformanceClockExtra(sTime, eTime, timeChannel, postId)) {
                completeLoad(retData)
            }

        } else {
            sub(getNetClient().analysePerformanceClockMain(sTime, eTime, timeChannel, postId)) {
                completeLoad(retData)
            }

        }

    }

    private fun showData() {
        // Both times are parsed with seconds and shown without them, so "…08:30:00" appears as
        // "…08:30".
        findViewById<TextView>(R.id.rank_clock_time_range_show).text = "%s 至 %s".format(
            formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime)),
            formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        )

        findViewById<AutoScrollTextView>(R.id.rank_clock_total_count).text = "%.2f".format(respData?.totalPoint ?: 0.0)
        findViewById<AutoScrollTextView>(R.id.rank_clock_total_earn).text = "%s".format(respData?.commission.getMoney())
        // A new adapter is built and attached on every load, and it shows the empty-image layout
        // when data is empty.
        adapterCreate(R.layout.item_analyse_performance_clock, data, R.layout.empty_data_img2) {
                onHasItem {
                    // Rows 0–2 show a medal image and hide the rank text; all other rows do the
                    // opposite.
                    setVisible(R.id.view_rank_img, layoutPosition in 0..2)
                    when (layoutPosition) {
                        0 -> setImageResource(R.id.view_rank_img, R.mipmap.ic_performance_rank1)
                        1 -> setImageResource(R.id.view_rank_img, R.mipmap.ic_performance_rank2)
                        2 -> setImageResource(R.id.view_rank_img, R.mipmap.ic_performance_rank3)
                        else -> {}
                    }
                    setVisible(R.id.view_rank_txt, layoutPosition !in 0..2)
                    // The rank is position + 1, zero-padded below 10: position 4 shows "05" and
                    // position 9 shows "10".
                    setText(R.id.view_rank_txt,
                        if (layoutPosition + 1 < 10) "%02d".format(layoutPosition + 1) else "${layoutPosition + 1}")


                    setText(R.id.item_rank_clock_code, "%s %s".format(code.getOe1(), name.getOe1()))
                    setText(R.id.item_rank_clock_total, "总%.1f".format(totalPoint))
                    setText(R.id.item_rank_clock_lun, "轮%.1f".format(wheelCount))
                    setText(R.id.item_rank_clock_dian, "点%.1f".format(pointCount))
                    setText(R.id.item_rank_clock_jia, "加%.1f".format(addCount))

                    setText(R.id.item_rank_clock_call, "C%.1f".format(callCount))
                    setText(R.id.item_rank_clock_m, "M%.1f".format(buyCount))
                    setText(R.id.item_rank_clock_earn, "提成%.2f".format(commission))

                    // Even positions get a white background and odd positions a light grey one,
                    // giving alternating stripes.
                    setBackgroundResource(R.id.item_rank_clock_root, if (layoutPosition % 2 == 0) R.color.white else R.color.color_FAFAFA)
                }
            }.withRecyclerView(findViewById<RecyclerView>(R.id.rank_clock_rv))
    }

}

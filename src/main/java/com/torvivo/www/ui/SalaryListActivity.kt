/*
 * Shows a ranked list of staff salary and commission figures, with a collapsible summary header,
 * for a chosen time range, time channel and post. onCreate sets up the filters: organisation,
 * channel buttons, post picker and date range. Each filter change writes its field and calls
 * view_refresh.autoRefresh(), whose listener runs loadData. loadData fetches the figures with
 * sTime, eTime, timeChannel and postId, stores them in retData and data, and calls showData.
 * showData then rebuilds the adapter and the header from those two fields.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.torvivo.www.R
import com.torvivo.www.net.model.AnalysePerformanceSalaryModel
import com.torvivo.www.net.model.RetAnalysePerformanceSalaryModel
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getMoney1
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.viewSelectSingle
import com.torvivo.www.utils.withHeaderLayout
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.picker.pickerList
import kotlinx.android.synthetic.main.activity_analyse_performance_salary.*

class SalaryListActivity : BaseActivity(R.layout.activity_analyse_performance_salary) {

    // Stays null until a post is picked; after that it holds "" for all posts or the picked post's
    // id, and loadData sends it with every request.
    var postId: String? = null

    private fun loadData() {
        // Refills data in place, so a null response leaves an empty list and the empty layout
        // shows. It ends with finishRefresh so the pull-to-refresh indicator stops after every
        // load.
        val completeLoad =
            { it: RetAnalysePerformanceSalaryModel? ->
                retData = it
                data.clear()
                data.addAll(retData?.data ?: listOf())
                showData()
                view_refresh.finishRefresh()
            }
        // Inside the block, this.retData is the response receiver's field; completeLoad copies it
        // into the activity's retData.
        sub(netClient.analysePerformanceSalary(sTime, eTime, timeChannel, postId)) {
            completeLoad(this.retData)
        }
    }

    private fun showData() {

        // Both times arrive with seconds and are shown only down to minutes, joined by "至".
        salary_time.text = "%s 至 %s".format(formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime)), formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime)))

        // A new adapter is built and attached on every load, so each refresh redraws the rows and
        // the header from the current data and retData.
        adapterCreate<AnalysePerformanceSalaryModel>(
            R.layout.item_analyse_performance_salary,
            data,
            R.layout.empty_data_img2
        ) {
            onHasItem {
                // Rows at layoutPosition 1, 2 or 3 show a rank image, and every other row shows
                // the rank as text.
                setVisible(R.id.item_rank_img, layoutPosition in 1..3)
                when (layoutPosition) {
                    1 -> setImageResource(R.id.item_rank_img, R.mipmap.ic_performance_rank1)
                    2 -> setImageResource(R.id.item_rank_img, R.mipmap.ic_performance_rank2)
                    3 -> setImageResource(R.id.item_rank_img, R.mipmap.ic_performance_rank3)
                }
                setVisible(R.id.item_rank_txt, layoutPosition !in 1..3)
                // Positions below 10 are zero-padded: 7 shows "07", while 12 shows "12".
                setText(R.id.item_rank_txt,
                    if (layoutPosition < 10) "%02d".format(layoutPosition) else layoutPosition.toString()
                )

                setText(R.id.item_name_code, "%s %s".format(getOe1(code), getOe1(name)))
                setText(R.id.item_post, getOe1(potName))
                setText(R.id.item_total_commission, "提成合计：%s".format(totalCommission.getMoney()))
                setText(R.id.item_clock_performance, upClockAmount.getMoney1())
                setText(R.id.item_sales_performance, salesAmount.getMoney1())
                setText(R.id.item_card_performance, sellingCardAmount.getMoney1())
                setText(R.id.item_other_performance, otherAmount.getMoney1())
                setText(R.id.item_clock_disc, upClofkAfterDisAmount.getMoney1())
                setText(R.id.item_sales_disc, salesAfterDisAmount.getMoney1())
                // Rows always show "--" for the card discount, while the header shows a summary
                // value for it.
                setText(R.id.item_card_disc, "--")
                setText(R.id.item_other_disc, otherAfterDisAmount.getMoney1())
                setText(R.id.item_clock_commission, upClockCommission.getMoney1())
                setText(R.id.item_sales_commission, salesCommission.getMoney1())
                setText(R.id.item_card_commission, sellingCardCommission.getMoney1())
                setText(R.id.item_other_commission, otherCommission.getMoney1())
            }
            onItemClick {
                startActivity(
                    Intent(me, AnalysePerformanceSalaryDetailActivity::class.java)
                        .apply {
                            // The index is the row's layoutPosition, the same number used for its
                            // rank.
                            putExtra("index", this@adapterCreate.layoutPosition)
                            putExtra("itemData", item)
                        }
                )
            }
        }.withRecyclerView(salary_rv).withHeaderLayout(R.layout.header_analyse_performance) {
            // Every summary value is read through retData?.summary, so a missing response or
            // summary reaches getMoney as null.
            val layout_header = it.findViewById<View>(R.id.layout_header)
            val layout_content = it.findViewById<View>(R.id.layout_content)

            val view_total_commission =
                it.findViewById<AppCompatTextView>(R.id.view_total_commission)
            view_total_commission.text = retData?.summary?.totalCommission.getMoney()
            val view_clock_amount = it.findViewById<AppCompatTextView>(R.id.view_clock_amount)
            view_clock_amount.text = retData?.summary?.upClockAmount.getMoney()
            val view_clock_disc = it.findViewById<AppCompatTextView>(R.id.view_clock_disc)
            view_clock_disc.text = retData?.summary?.upClofkAfterDisAmount.getMoney()
            val view_clock_commission =
                it.findViewById<AppCompatTextView>(R.id.view_clock_commission)
            view_clock_commission.text = retData?.summary?.upClockCommission.getMoney()
            val view_sales_amount = it.findViewById<AppCompatTextView>(R.id.view_sales_amount)
            view_sales_amount.text = retData?.summary?.salesAmount.getMoney()
            val view_sales_disc = it.findViewById<AppCompatTextView>(R.id.view_sales_disc)
            view_sales_disc.text = retData?.summary?.salesAfterDisAmount.getMoney()
            val view_sales_commission =
                it.findViewById<AppCompatTextView>(R.id.view_sales_commission)
            view_sales_commission.text = retData?.summary?.salesCommission.getMoney()
            val view_card_amount = it.findViewById<AppCompatTextView>(R.id.view_card_amount)
            view_card_amount.text = retData?.summary?.sellingCardAmount.getMoney()
            val view_card_disc = it.findViewById<AppCompatTextView>(R.id.view_card_disc)
            view_card_disc.text = retData?.summary?.sellingCardAfterDisAmount.getMoney()
            val view_card_disc2 = it.findViewById<AppCompatTextView>(R.id.view_card_disc)
            view_card_disc2.text = retData?.summary?.sellingCardAfterDisAmount.getMoney()
            val view_card_commission =
                it.findViewById<AppCompatTextView>(R.id.view_card_commission)
            view_card_commission.text = retData?.summary?.sellingCardCommission.getMoney()
            val view_other_amount = it.findViewById<AppCompatTextView>(R.id.view_other_amount)
            view_other_amount.text = retData?.summary?.otherAmount.getMoney()
            val view_other_disc = it.findViewById<AppCompatTextView>(R.id.view_other_disc)
            view_other_disc.text = retData?.summary?.otherAfterDisAmount.getMoney()
            val view_other_commission =
                it.findViewById<AppCompatTextView>(R.id.view_other_commission)
            view_other_commission.text = retData?.summary?.otherCommission.getMoney()

            // Tapping the header expands or collapses the summary details
            layout_header.onClick {
                layout_content.visibility =
                    if (layout_content.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }

    }

    // Sentinel entry for "all posts". The picker callback recognises it by name, not by identity.
    val MODL_ALL = PostModel().apply { name = "全部岗位" }
    private var retData: RetAnalysePerformanceSalaryModel? = null
    // 1 or 2. It is derived from the channel buttons as index + 1 and is sent with every load.
    private var timeChannel = 1
    private var data = mutableListOf<AnalysePerformanceSalaryModel>()
    private var sTime: String? = null
    private var eTime: String? = null

    // Filters are wired up before the final direct loadData call, so sTime, eTime and timeChannel
    // are set before the first request.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        layoutActionBar.apply {
            val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
            // Pushes the action bar below the status bar by a top margin equal to the status bar
            // height.
            layoutParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this@SalaryListActivity)

            this.layoutParams = layoutParams
        }
        baseBackView.onClick {
            onBackPressed()
        }

        // Uses the selected org's name, then the user's org name, and shows an empty string if
        // both are null.
        view_org_name.text = getOrg(this)?.orgName ?: getUser(this).orgName ?: ""
        layout_org_name.onClick {
            // Inside the authReportCheck callback, the org name is re-read and a refresh is
            // started. The post list loaded below is not fetched again here.
            authReportCheck("APP_YYFX_JSXZ", true) {
                view_org_name.text = getOrg(this@SalaryListActivity)?.orgName ?: getUser(this@SalaryListActivity).orgName ?: ""
                view_refresh.autoRefresh()
            }
        }

        // Restores the saved channel from shared preferences, defaulting to 1. Nothing in this
        // activity writes the value back.
        timeChannel = getShp(me).getInt("key_channel", 1)
        rank_clock_time_sell.isSelected = timeChannel == 2
        rank_clock_time_create.isSelected = timeChannel == 1

        // Button order sets the channel: index 0 (create) gives 1 and index 1 (sell) gives 2.
        viewSelectSingle(*arrayOf<View>(rank_clock_time_create, rank_clock_time_sell)) { index ->
            timeChannel = index + 1
            view_refresh.autoRefresh()
        }

        // Local variable captured by the picker closures, so the last choice persists only while
        // this activity lives.
        var currentPost = MODL_ALL
        // The post label only becomes clickable after this request for the current org's posts
        // returns.
        sub(netClient.getAllPostList(orgId = getOrg(this)?.orgId)) {
            salary_post.text = currentPost.name
            salary_post.onClick { view ->
                // MODL_ALL is always offered first, ahead of the loaded posts, and currentPost keeps the
                // picker opened on the last choice.
                this@SalaryListActivity.pickerList("岗位", listOf(MODL_ALL) + (this@sub.retData ?: listOf()), currentPost, null, { getOe1(it.name) }) {
                    currentPost = it
                    view.text = it.name
                    // "All posts" sends an empty id rather than null. A picked post with a null id
                    // throws here because of !!.
                    postId =
                            if (MODL_ALL.name == it.name) ""
                            else it.id!!
                    // Overwrites the text already set through view, with a fixed label for the
                    // all-posts case.
                    salary_post.text =
                            if (MODL_ALL.name == it.name) "全部岗位"
                            else "%s".format(it.name)
                    view_refresh.autoRefresh()
                }
            }
        }

        // The initial range is taken from the picker's current values before the first load.
        sTime = salary_date_time.fromDateTime
        eTime = salary_date_time.toDateTime
        // A new range updates both bounds and then refreshes, so loadData always sees a matching
        // pair.
        salary_date_time.onDateTimeRange = { from, to ->
            sTime = from
            eTime = to
            view_refresh.autoRefresh()
        }

        // Every autoRefresh call in this activity ends up here.
        view_refresh.setOnRefreshListener { loadData() }
        // The first load runs directly instead of through autoRefresh. completeLoad still calls
        // finishRefresh when it completes.
        loadData()
    }
}

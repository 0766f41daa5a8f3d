/*
 * Shows card-selling performance: the organisation, time channel, date range and card type filters
 * drive a request through netClient, and its result fills summary totals and a ranked list. Each
 * filter change either calls view_refresh.autoRefresh(), whose refresh listener runs loadData, or
 * calls loadData directly when a refresh is already showing. loadData stores the response in
 * respData and data, which showData then reads. sTime and eTime must be set before the first
 * loadData, since both the request and the header text read them.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalysePerformanceSellingCardModel
import com.torvivo.www.net.model.RetAnalysePerformanceSellingCardModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.viewSelectSingle
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.activity_analyse_performance_card.*

class AnalysePerformanceCardActivity : BaseActivity(R.layout.activity_analyse_performance_card) {

    // Rows for the list, sorted by commission with the highest first. Each showData call builds a
    // new adapter over this same list.
    private val data: MutableList<AnalysePerformanceSellingCardModel> = mutableListOf()

    // Starts from the stored "key_channel" value, defaulting to 1, and is sent with each request.
    // A value other than 1 or 2 leaves neither time button selected.
    private var timeChannel = 1

    // Latest response. It is null until one arrives, or when the request returns none; then the
    // counts show 0.00.
    private var respData: RetAnalysePerformanceSellingCardModel? = null

    // Both lateinit fields are filled from item_time_range before loadData first runs. Reading
    // them earlier would throw.
    private lateinit var sTime: String
    private lateinit var eTime: String

    // 1 is set by text_stored, 2 by text_equity and 3 by text_ticket. Any other value renders like
    // 1.
    private var cardType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.shared().translucentStatusBar(this, false)
        // The status bar is made translucent, so the action bar is pushed down by its height to
        // avoid drawing under it.
        val params = layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        layoutActionBar.layoutParams = params

        baseBackView.onClick {
            onBackPressed()
        }

        // Uses the organisation name, then the user's organisation name, then an empty string.
        view_org_name.text = getOrg(this)?.orgName ?: getUser(this).orgName ?: ""
        layout_org_name.onClick {
            authReportCheck("APP_YYFX_CZ", true) {
                // Runs only once authReportCheck passes. The label is re-read and the data
                // refreshed so both follow the current organisation.
                view_org_name.text = getOrg(this@AnalysePerformanceCardActivity)?.orgName
                    ?: getUser(this@AnalysePerformanceCardActivity).orgName ?: ""
                view_refresh.autoRefresh()
            }
        }

        timeChannel = getShp(getMe()).getInt("key_channel", 1)
        rank_clock_time_sell.isSelected = timeChannel == 2
        rank_clock_time_create.isSelected = timeChannel == 1

        viewSelectSingle(
            rank_clock_time_create,
            rank_clock_time_sell,
        ) {
            // The callback's index plus one gives the channel: index 0 (create) is 1 and index 1
            // (sell) is 2.
            timeChannel = it + 1
            view_refresh.autoRefresh()
        }

        sTime = item_time_range.fromDateTime
        eTime = item_time_range.toDateTime
        item_time_range.apply {
            onDateTimeRange = { _sTime, _eTime ->
                sTime = _sTime
                eTime = _eTime

                view_refresh.autoRefresh()
            }
        }

        //按卡类型切换统计项的显示和标签颜色
        val renderCardTypeChangeUi = {
            when (cardType) {
                2 -> {
                    layout_new_count.visibility = View.VISIBLE
                    layout_recharge_count.visibility = View.VISIBLE
                    text_stored.setTextColor(Color.parseColor("#9B9B9B"))
                    text_equity.setTextColor(Color.parseColor("#3E31DE"))
                    text_ticket.setTextColor(Color.parseColor("#9B9B9B"))
                }

                3 -> {
                    layout_new_count.visibility = View.VISIBLE
                    layout_recharge_count.visibility = View.VISIBLE
                    text_stored.setTextColor(Color.parseColor("#9B9B9B"))
                    text_equity.setTextColor(Color.parseColor("#9B9B9B"))
                    text_ticket.setTextColor(Color.parseColor("#3E31DE"))
                }

                else -> {
                    layout_new_count.visibility = View.GONE
                    layout_recharge_count.visibility = View.GONE
                    text_stored.setTextColor(Color.parseColor("#3E31DE"))
                    text_equity.setTextColor(Color.parseColor("#9B9B9B"))
                    text_ticket.setTextColor(Color.parseColor("#9B9B9B"))
                }
            }
        }
        text_stored.onClick {
            cardType = 1
            renderCardTypeChangeUi()
            // If a refresh is already showing, loadData is called at once. The older request's
            // response is then dropped by the card-type check in loadData, so only the new one
            // ends the refresh.
            if (view_refresh.isRefreshing) loadData() else view_refresh.autoRefresh()
        }
        text_equity.onClick {
            cardType = 2
            renderCardTypeChangeUi()
            if (view_refresh.isRefreshing) loadData() else view_refresh.autoRefresh()
        }
        text_ticket.onClick {
            cardType = 3
            renderCardTypeChangeUi()
            if (view_refresh.isRefreshing) loadData() else view_refresh.autoRefresh()
        }

        view_refresh.setOnRefreshListener {
            loadData()
        }

        // Sets the initial tab state before the first load, which runs without the refresh
        // animation.
        cardType = 1
        renderCardTypeChangeUi()

        loadData()
    }

    private fun loadData() {
        // Replaces the rows with the response sorted by commission, so list position equals rank.
        // A null model gives an empty list and clears the totals.
        val completeLoad = { model: RetAnalysePerformanceSellingCardModel? ->
            respData = model

            data.clear()
            data.addAll((model?.data ?: listOf()).sortedByDescending { it.commission.oe })

            showData()

            view_refresh.finishRefresh()
        }
        // Captures the card type at request time. For example, tap equity (2), then ticket (3)
        // before the reply: the reply for 2 fails the check, is ignored and does not call
        // finishRefresh.
        val requestCardType = cardType
        sub(
            netClient.analysePerformanceSellingCard(
                sTime,
                eTime,
                cardType,
                timeChannel
            )
        ) {
            if (requestCardType == cardType) completeLoad(retData)
        }
    }

    private fun showData() {
        // Rewrites both range ends from the second-precision pattern to minute precision, joined
        // by "至".
        item_time_range_show.text = "${
            formatDate(
                "yyyy-MM-dd HH:mm",
                parseDate("yyyy-MM-dd HH:mm:ss", sTime)
            )
        } 至 ${formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))}"

        view_performance_total.text = respData?.sellingAmount.getMoney()
        view_post_total.text = respData?.commission.getMoney()

        // Counts use two decimals in the summary but whole numbers in each row.
        view_card_new.text = "%.2f".format((respData?.openNum ?: 0.0))
        view_card_recharge.text = "%.2f".format((respData?.rechargeNum ?: 0.0))

        adapterCreate(R.layout.item_analyse_performance_card, data) {
            val holder = this
            holder.onHasItem {
                // Positions 0 to 2 show a medal image and hide the text rank. All other rows show
                // the text rank instead.
                holder.setVisible(
                    com.saas.xyu.R.id.item_rank_img, listOf(0, 1, 2).contains(
                        holder.layoutPosition
                    )
                )
                when (holder.layoutPosition) {
                    0 -> holder.setImageResource(com.saas.xyu.R.id.item_rank_img, R.mipmap.ic_performance_rank1)
                    1 -> holder.setImageResource(com.saas.xyu.R.id.item_rank_img, R.mipmap.ic_performance_rank2)
                    2 -> holder.setImageResource(com.saas.xyu.R.id.item_rank_img, R.mipmap.ic_performance_rank3)
                }
                holder.setVisible(
                    com.saas.xyu.R.id.item_rank_txt, !listOf(0, 1, 2).contains(
                        holder.layoutPosition
                    )
                )
                // The rank is position plus one, zero-padded below 10. Position 4 shows "05" and
                // position 9 shows "10".
                holder.setText(
                    com.saas.xyu.R.id.item_rank_txt, if ((holder.layoutPosition + 1) < 10) {
                        "%02d".format(holder.layoutPosition + 1)
                    } else "${holder.layoutPosition + 1}"
                )

                holder.setText(com.saas.xyu.R.id.item_name_code, "%s %s".format(code.getOe1(), name.getOe1()))
                holder.setText(R.id.item_card_new, "新开：%.0f张".format((openNum ?: 0.0)))
                holder.setText(R.id.item_card_recharge, "续充：%.0f次".format((rechargeNum ?: 0.0)))
                holder.setText(R.id.item_card_sales, "售卡：${sellingAmount.getMoney()}")
                holder.setText(R.id.item_card_post, "提成：${commission.getMoney()}")
                // Rows alternate backgrounds: even positions are white, odd ones color_FAFAFA.
                holder.setBackgroundResource(
                    R.id.item_rank_clock_root, if ((holder.layoutPosition % 2) == 0)
                        R.color.white else R.color.color_FAFAFA
                )
            }
        }.withRecyclerView(rv_content).withEmptyLayout(R.layout.empty_data_img2)
    }
}

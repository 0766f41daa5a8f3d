/*
 * Shows a commission report for a chosen time range. A range picker sets sTime and eTime and
 * starts a pull-to-refresh, whose listener calls loadData. loadData asks the network client for
 * the commission list, builds an aggregated header model from the summary plus every day's
 * figures, refills the day list and calls showData. showData binds the range label, the per-day
 * rows and a header whose texts come from the server summary; tapping the header opens the detail
 * screen with the locally aggregated headerDayModel. sTime and eTime are shared by the picker, the
 * request, the labels and the intents, so they must be assigned before the first loadData call.
 */
package com.torvivo.www.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionDayModel
import com.torvivo.www.net.model.CommissionDetailModel
import com.torvivo.www.net.model.CommissionModel
import com.torvivo.www.net.model.CommissionSummaryModel
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.CommissionDetailActivity
import com.torvivo.www.ui.CommissionRankingActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.view.DateTimeRangeDarkGridView
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.add
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getMoney1
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOnePoint
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.getZeroPoint
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withHeaderLayout
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.workTimeEnd
import com.torvivo.www.utils.workTimeStart
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.saas.xyu.R as XyuR

/**
 * The layout must contain the views looked up by id below (rank button, range picker, refresh
 * layout, range label, list); findViewById is repeated on each use rather than cached.
 */
class CommissionFragment : BaseFragment(R.layout.fragment_commission) {

    /**
     * Summary from the latest response; the header texts read it directly, so it is replaced on
     * every completed load and stays null if the response carried none.
     */
    private var summary: CommissionSummaryModel? = null
    /**
     * Range start and end as "yyyy-MM-dd HH:mm:ss" strings, which is the pattern parseDate is
     * given everywhere below; being lateinit, any read before onViewCreated assigns them throws.
     */
    lateinit var sTime: String
    lateinit var eTime: String
    /**
     * Channel value sent with the request; it is reread from shared preferences under
     * "key_channel" on every load, defaulting to 1.
     */
    private var timeChannel = 1

    /**
     * Backing list handed to the adapter in showData; loadData clears and refills it in place on
     * each completed load.
     */
    private val data = ArrayList<CommissionDayModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let { context ->

            val rankView = view.findViewById<AppCompatTextView>(R.id.view_rank)
            // Only for tech users the rank button is shown and the range picker is pushed below
            // the status bar by a top margin equal to its height.
            if (getUser()?.isTech().getOe()) {
                rankView.visibility = View.VISIBLE
                val dateTimeView = view.findViewById<DateTimeRangeDarkGridView>(R.id.view_date_time)
                val lp = dateTimeView.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin =
                    StatusBarUtil.shared().getStatusBarHeight(context)
                dateTimeView.layoutParams = lp
            }
        }
        // The listener is attached even when the button stays hidden; it reads sTime and eTime at
        // click time, so it always passes the currently selected range.
        view.findViewById<AppCompatTextView>(R.id.view_rank).onClick {
            val bundle = Bundle()
            bundle.putString("sTime", sTime)
            bundle.putString("eTime", eTime)
            jump(CommissionRankingActivity::class.java, bundle)

        }
        // Seed the range from the picker's own initial values so the first request has a range
        // before the user picks one.
        sTime = view.findViewById<DateTimeRangeDarkGridView>(R.id.view_date_time).fromDateTime
        eTime = view.findViewById<DateTimeRangeDarkGridView>(R.id.view_date_time).toDateTime
        // A new selection updates both fields first and then calls autoRefresh, whose refresh
        // listener runs loadData, so the request uses the new range.
        view.findViewById<DateTimeRangeDarkGridView>(R.id.view_date_time).onDateTimeRange = { st, et ->
            sTime = st
            eTime = et
            view.findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        }
        view.findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }
        // First load runs without the refresh animation; its completion still calls finishRefresh.
        loadData()
    }

    private fun loadData() {
        val shp = getMe().getShp()
        // The returned user is not used here.
        getUser()
        timeChannel = shp.getInt("key_channel", 1)
        // Completion handler for the request; it accepts a null model, in which case the header is
        // built only from null summary parts and the list ends up empty.
        val completeLoad: (CommissionModel?) -> Unit = { model ->

            summary = model?.summary

            headerDayModel = CommissionDayModel()
            //header
            headerDayModel?.let { header ->
                header.day =
                    (formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", sTime)) + " 至 " +
                            formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", eTime)))
                // The header's total commission is taken from the summary, not summed from the
                // days.
                header.comm = summary?.comm.getOe()
                // The "other" section is seeded with total.comm plus point.comm, each nullable
                // part passed through getOe; the per-day loop then adds every day's other.comm on
                // top, e.g. 30 + 5 seed and days of 10 and 12 give 57.
                val otherComm = (summary?.total?.comm.getOe() + summary?.point?.comm.getOe())
                header.other = CommissionDetailModel().let {
                    it.comm = otherComm
                    // The total and point parts are also kept unsummed so the detail screen can
                    // show them separately.
                    it.total = summary?.total?.comm
                    it.point = summary?.point?.comm
                    it
                }
                // Card items are the summary's own stored, equity and ticket objects, tagged with
                // cardType 1, 2 and 3; the tag is set on those same instances, so
                // summary.sellingCards sees it too.
                header.sellingCard = CommissionDetailModel().let {
                    it.items = ArrayList()

                    summary?.sellingCards?.stored?.let { i ->

                        it.items?.let { items ->
                            i.cardType = 1
                            items.add(i)
                        }
                    }


                    summary?.sellingCards?.equity?.let { i ->

                        it.items?.let { items ->
                            i.cardType = 2
                            items.add(i)
                        }
                    }

                    summary?.sellingCards?.ticket?.let { i ->

                        it.items?.let { items ->
                            i.cardType = 3
                            items.add(i)
                        }
                    }



                    it
                }
                // Sales starts with an empty item list and no totals; every figure is accumulated
                // from the days below.
                header.sales = CommissionDetailModel().let {
                    it.items = ArrayList()
                    it
                }
                // main and extra are created up front because the per-day loop only adds into them
                // through ?.let and would skip them if they were null.
                header.upClock = CommissionDetailModel().let {
                    it.main = CommissionDetailModel()
                    it.extra = CommissionDetailModel()
                    it.items = ArrayList()
                    it
                }
            }
            //item
            model?.days?.forEach { day ->
                headerDayModel?.let { header ->

                    header.other?.let {
                        // Each "other" field starts unset except comm, so the first day's addition
                        // passes the header's null value through getOe before adding.
                        it.comm = (it.comm.getOe() + day.other?.comm.getOe())
                    }
                    header.other?.let {
                        it.cleanComm = (it.cleanComm.getOe() + day.other?.cleanComm.getOe())
                    }
                    header.other?.let {
                        it.shareComm = (it.shareComm.getOe() + day.other?.shareComm.getOe())
                    }
                    header.other?.let {
                        it.orderComm = (it.orderComm.getOe() + day.other?.orderComm.getOe())
                    }


                    // Sales comm, turnover and income are plain running sums over all days.
                    header.sales?.let {
                        it.comm = (it.comm.getOe() + day.sales?.comm.getOe())
                    }
                    header.sales?.let {
                        it.turnover = (it.turnover.getOe() + day.sales?.turnover.getOe())
                    }
                    header.sales?.let {
                        it.income = (it.income.getOe() + day.sales?.income.getOe())
                    }
                    // Items are appended day after day with no merging, so the header's sales list
                    // holds every day's entries in day order.
                    header.sales?.items?.addAll(day.sales?.items ?: emptyList())

                    header.upClock?.let {
                        it.comm = (it.comm.getOe() + day.upClock?.comm.getOe())
                    }
                    header.upClock?.let {
                        it.turnover = (it.turnover.getOe() + day.upClock?.turnover.getOe())
                    }
                    header.upClock?.let {
                        it.income = (it.income.getOe() + day.upClock?.income.getOe())
                    }
                    // Main-item counters (wheel, point, call, add, buy) are summed field by field
                    // across days; extra below follows the same rule.
                    header.upClock?.main?.let {
                        it.wheel = (it.wheel.getOe() + day.upClock?.main?.wheel.getOe())
                        it.point = (it.point.getOe() + day.upClock?.main?.point.getOe())
                        it.call = (it.call.getOe() + day.upClock?.main?.call.getOe())
                        it.add = (it.add.getOe() + day.upClock?.main?.add.getOe())
                        it.buy = (it.buy.getOe() + day.upClock?.main?.buy.getOe())
                    }
                    header.upClock?.extra?.let {
                        it.wheel = (it.wheel.getOe() + day.upClock?.extra?.wheel.getOe())
                        it.point = (it.point.getOe() + day.upClock?.extra?.point.getOe())
                        it.call = (it.call.getOe() + day.upClock?.extra?.call.getOe())
                        it.add = (it.add.getOe() + day.upClock?.extra?.add.getOe())
                        it.buy = (it.buy.getOe() + day.upClock?.extra?.buy.getOe())
                    }
                    // Clock items from all days are concatenated into one list, as with sales.
                    header.upClock?.items?.addAll(day.upClock?.items ?: emptyList())
                }
            }

            headerDayModel?.sellingCard?.let {
                // Card totals are folded over the three summary card objects, not over the days;
                // e.g. stored openNum 2, equity 1 and no ticket give 3.0, and with no cards the
                // fold returns 0.0.
                it.openNum = it.items?.fold(0.0) { acc, i ->
                    acc.add(i.openNum.getOe())
                }
            }
            headerDayModel?.sellingCard?.let {
                // Recharge count uses the same fold over the same card items.
                it.rechargeNum = it.items?.fold(0.0) { acc, i ->
                    acc.add(i.rechargeNum.getOe())
                }
            }
            headerDayModel?.sellingCard?.let {
                // Card turnover, income and commission are folded the same way.
                it.turnover = it.items?.fold(0.0) { acc, i ->
                    acc.add(i.turnover.getOe())
                }
            }
            headerDayModel?.sellingCard?.let {
                it.income = it.items?.fold(0.0) { acc, i ->
                    acc.add(i.income.getOe())
                }
            }
            headerDayModel?.sellingCard?.let {
                it.comm = it.items?.fold(0.0) { acc, i ->
                    acc.add(i.comm.getOe())
                }
            }
            data.clear()
            data.addAll(model?.days ?: emptyList())
            showData()
            requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
        // Request for the current range and channel; only the result's retData reaches
        // completeLoad, which then fills the header, the list and the view.
        sub(getNetClient().getCommissionList(sTime, eTime, timeChannel)) { result ->
            completeLoad(result.retData)
        }
    }

    /**
     * Aggregated header built in completeLoad and replaced on each load; the header tap sends it
     * to the detail screen.
     */
    private var headerDayModel: CommissionDayModel? = null

    /**
     * Called after every completed load; it sets the range label and creates a new adapter and
     * header binding each time rather than updating existing ones.
     */
    private fun showData() {


        // The label shows the range to the minute, while the aggregated header's day text keeps
        // only the dates.
        requireView().findViewById<AppCompatTextView>(R.id.view_time_range).text =
            String.format(
                "%s 至 %s",
                formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime)),
                formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))
            )
        // Rows come from data using item_commission, and empty_data_img2 is given for the case of
        // no days.
        adapterCreate(
            R.layout.item_commission,
            data, R.layout.empty_data_img2
        ) {
            onHasItem {
                // Row fields are read from the bound day, each nullable value passed through getOe
                // or a money formatter before display.
                setText(R.id.item_day, day.getOe())

                // The clock section of a row is hidden for users who are not techs, matching the
                // header rule.
                setGone(
                    R.id.layout_clock,
                    !getUser()?.isTech().getOe()
                )

                setText(
                    XyuR.id.item_total_commission,
                    "当日提成合计：${comm.getMoney()}"
                )
                //上钟
                setText(
                    XyuR.id.item_clock_performance,
                    upClock?.turnover.getMoney1()
                )
                //推销
                setText(
                    XyuR.id.item_sales_performance,
                    sales?.turnover.getMoney1()
                )
                //销卡
                setText(
                    XyuR.id.item_card_performance,
                    sellingCard?.turnover.getMoney1()
                )
                //其它
                setText(
                    XyuR.id.item_other_performance,
                    other?.turnover.getMoney1()
                )
                //上钟折后业绩
                setText(
                    XyuR.id.item_clock_disc,
                    upClock?.income.getMoney1()
                )
                //推销折后业绩
                setText(
                    XyuR.id.item_sales_disc,
                    sales?.income.getMoney1()
                )
                //销卡折后业绩
                setText(
                    XyuR.id.item_card_disc,
                    "--"
                )

                //其它折后业绩
                setText(
                    XyuR.id.item_other_disc,
                    other?.income.getMoney1()
                )

                //上钟提成
                setText(
                    XyuR.id.item_clock_commission,
                    upClock?.comm.getMoney1()
                )
                //推销提成
                setText(
                    XyuR.id.item_sales_commission,
                    sales?.comm.getMoney1()
                )
                //销卡提成
                setText(
                    XyuR.id.item_card_commission,
                    sellingCard?.comm.getMoney1()
                )
                //其它提成
                setText(
                    XyuR.id.item_other_commission,
                    other?.comm.getMoney1()
                )
            }
            // Tapping a row opens the detail screen for that single day; its range comes from
            // workTimeStart and workTimeEnd applied to the row's day string, not from the selected
            // range.
            onItemClick {
                val intent = Intent(getMe(), CommissionDetailActivity::class.java)
                // This putExtra overload requires the item type to be Serializable or Parcelable.
                intent.putExtra("itemData", item)
                intent.putExtra(
                    "sTime",
                    this@adapterCreate.context.workTimeStart(item.day.getOe())
                )
                intent.putExtra(
                    "eTime",
                    this@adapterCreate.context.workTimeEnd(item.day.getOe())
                )
                startActivity(
                    intent
                )
            }
        }.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_content))
            .withHeaderLayout(R.layout.header_commission_new) { bindRes ->
                bindRes.findViewById<AppCompatTextView>(XyuR.id.item_total_commission).text =
                    "总提成：${summary?.comm.getMoney()}"

                // The header's clock block uses the same tech check as the rows.
                val clockLayout = bindRes.findViewById<View>(R.id.layout_clock)
                val isTech = getUser()?.isTech().getOe()
                clockLayout.visibility = if (isTech) View.VISIBLE else View.GONE
                //主项，附项
                bindRes.findViewById<AppCompatTextView>(R.id.item_clock_main).text =
                    "主项 轮${summary?.upClock?.main?.wheel.getOnePoint()} 点${summary?.upClock?.main?.point.getOnePoint()} 加${summary?.upClock?.main?.add.getOnePoint()} C${summary?.upClock?.main?.call.getOnePoint()} M${summary?.upClock?.main?.buy.getOnePoint()}"
                // Extra-item counts are formatted the same way as the main line above, through
                // getOnePoint.
                bindRes.findViewById<AppCompatTextView>(R.id.item_clock_ext).text =
                    "附项 轮${summary?.upClock?.extra?.wheel.getOnePoint()} 点${summary?.upClock?.extra?.point.getOnePoint()} 加${summary?.upClock?.extra?.add.getOnePoint()} C${summary?.upClock?.extra?.call.getOnePoint()} M${summary?.upClock?.extra?.buy.getOnePoint()}"
                //上钟业绩
                bindRes.findViewById<AppCompatTextView>(XyuR.id.item_clock_performance).text =
                    "上钟业绩${summary?.upClock?.turnover.getMoney()}"
                //上钟折后业绩
                bindRes.findViewById<AppCompatTextView>(XyuR.id.item_clock_disc).text =
                    "折后业绩${summary?.upClock?.income.getMoney()}"
                //上钟提成
                bindRes.findViewById<AppCompatTextView>(XyuR.id.item_clock_commission).text =
                    "¥${summary?.upClock?.comm.getMoney()}"

                //推销业绩
                bindRes.findViewById<AppCompatTextView>(XyuR.id.item_sales_performance).text =
                    "推销业绩${summary?.sales?.turnover.getMoney()}"
                //推销折后业绩
                bindRes.findViewById<AppCompatTextView>(XyuR.id.item_sales_disc).text =
                    "折后业绩${summary?.sales?.income.getMoney()}"
                //推销提成
                bindRes.findViewById<AppCompatTextView>(XyuR.id.item_sales_commission).text =
                    "¥${summary?.sales?.comm.getMoney()}"

                //销卡业绩
                val cards = ArrayList<CommissionDetailModel>()
                // Cards are collected from the summary's three card objects, skipping any that are
                // null, so the header can sum them without the aggregated model.
                summary?.sellingCards?.stored?.let {
                    cards.add(it)
                }
                summary?.sellingCards?.equity?.let {
                    cards.add(it)
                }
                summary?.sellingCards?.ticket?.let {
                    cards.add(it)
                }

                // Card turnover is summed here again from the summary, e.g. stored 100 and equity
                // 50 give 150, independent of headerDayModel.sellingCard.
                val cardTurnover = cards.fold(0.0) { acc, i ->
                    acc.add(i.turnover.getOe())
                }
                // Card counts below come from summary.sellingCard, a different field from the
                // sellingCards objects summed here.
                bindRes.findViewById<AppCompatTextView>(XyuR.id.item_card_performance).text =
                    "售卡业绩${cardTurnover.getMoney()}"
                //销卡数量
                bindRes.findViewById<AppCompatTextView>(XyuR.id.item_card_num).text =
                    "新开" + summary?.sellingCard?.openNum.getZeroPoint() + "张 / 续充" + summary?.sellingCard?.rechargeNum.getZeroPoint() + "张"
                //销卡提成
                val cardComm = cards.fold(0.0) { acc, i ->
                    acc.add(i.comm.getOe())
                }
                // Card commission is the fold of the same cards' comm values.
                bindRes.findViewById<AppCompatTextView>(XyuR.id.item_card_commission).text =
                    "¥${cardComm.getMoney()}"

                //其它提成
                bindRes.findViewById<AppCompatTextView>(R.id.item_other_clean_comm).text =
                    "清房提成${summary?.other?.cleanComm.getMoney()}"
                // Order and share commissions are shown straight from the summary's other section.
                bindRes.findViewById<AppCompatTextView>(R.id.item_other_order_comm).text =
                    "订房提成${summary?.other?.orderComm.getMoney()}"
                bindRes.findViewById<AppCompatTextView>(R.id.item_other_share_comm).text =
                    "分摊提成${summary?.other?.shareComm.getMoney()}"
                // The clock info block is hidden for non-tech users too.
                val clockInfoLayout = bindRes.findViewById<View>(R.id.layout_clock_info)
                clockInfoLayout.visibility = if (getUser()?.isTech().getOe()) View.VISIBLE else View.GONE
                //合计
                bindRes.findViewById<AppCompatTextView>(R.id.item_other_total_comm).text =
                    "¥${summary?.total?.comm.getMoney()}"
                //开扣钟提成
                bindRes.findViewById<AppCompatTextView>(R.id.item_other_point_comm).text =
                    "¥${summary?.point?.comm.getMoney()}"
                //其他提成
                bindRes.findViewById<AppCompatTextView>(XyuR.id.item_other_commission).text =
                    "¥${((summary?.other?.shareComm ?: 0.0) + (summary?.other?.cleanComm ?: 0.0) + (summary?.other?.orderComm ?: 0.0)).getMoney()}"

                //点击事件
                bindRes.onClick {
                    // Header tap opens the detail screen for the whole range.
                    val jumpIntent = Intent(getMe(), CommissionDetailActivity::class.java)
                    // Marks the open as coming from the header; row taps do not set this extra.
                    jumpIntent.putExtra("from", 1)
                    // Sends the locally aggregated model, whose totals can differ from the server
                    // summary the header displays.
                    jumpIntent.putExtra("itemData", headerDayModel)
                    // Passes the selected range strings unchanged, unlike row taps, which pass a
                    // range derived from one day.
                    jumpIntent.putExtra(
                        "sTime",
                        sTime
                    )
                    jumpIntent.putExtra(
                        "eTime",
                        eTime
                    )
                    startActivity(
                        jumpIntent
                    )
                }
            }
    }

}

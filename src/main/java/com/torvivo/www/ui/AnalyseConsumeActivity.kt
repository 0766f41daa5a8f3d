/*
 * Shows a report of settled consumption bills for a chosen time range, with a totals header and a
 * paged list, filtered by store, payment method, bill state and one typed search field. Every
 * filter writes into an activity field and then calls view_refresh.autoRefresh(). The refresh
 * listener runs loadData(), and load-more runs loadData(true); both read those fields when they
 * build the requests. On refresh, loadData also fetches the summary, and renderHeaderUi rebuilds
 * the header from it, including a collapsible payment list. Two extension functions at the end
 * open the single-choice dialogs for bill state and search type.
 */
package com.torvivo.www.ui

import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseConsumeModel
import com.torvivo.www.net.model.ReqConsumeSettle
import com.torvivo.www.net.model.ReqConsumeVirModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.RetAnalyseConsumeModel
import com.torvivo.www.net.model.RetAnalyseConsumeSummaryModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getSysOrgSet
import com.torvivo.www.net.model.getUser
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getChangeFlow
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.hideParentSoftKeyboard
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.pickerPayment
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.toCheckableItems
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.activity_analyse_consume.*
import kotlinx.coroutines.flow.debounce

class AnalyseConsumeActivity : BaseActivity(R.layout.activity_analyse_consume) {

    /**
     * sTime and eTime are set from view_time_range here and replaced by onDateTimeRange. loadData
     * parses both with "yyyy-MM-dd HH:mm:ss", so they must stay in that format.
     */
    private lateinit var sTime: String
    private lateinit var eTime: String

    private var searchPhone: String? = null
    /**
     * There is one field per search type, and each is written only by the debounced text flow.
     * Changing the type clears them all, so at most one is non-null when a request is built. All
     * of them go to both the summary request and the list request.
     */
    var searchCardNo: String? = null
    var searchCName: String? = null
    var searchSettleNo: String? = null
    var searchHandCardCode: String? = null
    var searchRoomCode: String? = null
    var searchOptName: String? = null
    /**
     * This must equal one of the labels in the text flow's when. An unknown label stores the text
     * as a room code.
     */
    var selSearchType: String = "房间号"
    /**
     * This holds the index and label from pickerBillState. The index is sent as the bill-state
     * filter, and the label is passed back so the picker can check the current row. It stays null,
     * so no filter is sent, until the first pick.
     */
    var selAntiSettle: Pair<Int,String>? = null

    lateinit var adapter: BaseQuickAdapter<AnalyseConsumeModel, EasyHolder<AnalyseConsumeModel>>
    /**
     * Only its id is sent, as the payment filter.
     */
    var selPayment: ResPaymentTypeListModel.RetData? = null
    /**
     * The flag is kept across renderHeaderUi calls, so a reload keeps the payment list at its
     * current height.
     */
    var isPaymentExpanded: Boolean = false  // 支付方式是否已展开

    /**
     * This is the last page that loaded successfully. Load-more asks for the page after it.
     */
    private var pageIndex = 1
    /**
     * This is sent as the page size and is also the threshold for detecting the last page.
     */
    var pageSize = 20

    /**
     * This is replaced only by refresh loads, because load-more does not request the summary.
     */
    private var summaryData: RetAnalyseConsumeSummaryModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The action bar is pushed down by the status bar height.
        val params = layoutActionBar.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        layoutActionBar.layoutParams = params

        baseBackView.onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        // The initial range is read before the listener is attached, so the first automatic
        // refresh uses the view's default range.
        sTime = view_time_range.fromDateTime
        eTime = view_time_range.toDateTime

        // Any new range reloads from page 1 and also refetches the summary.
        view_time_range.onDateTimeRange = { s, e ->
            sTime = s
            eTime = e
            view_refresh.autoRefresh()
        }

        // ---------------- 分区筛选 ----------------
        view_org_name.text = getOrg()?.orgName ?: getUser().orgName ?: ""
        layout_org_name.onClick {
            // The handler also shows the chosen store's name.
            authReportCheck("APP_YYFX_GL", true, AuthReportCheckHandler(this))
        }

        // ---------------- 付款方式 ----------------
        layout_pay_way.onClick {
            // The handler also shows the chosen method and clears the filter for "全部".
            pickerPayment(2, selPayment, block = PaymentSelectedHandler(this))
        }

        // ---------------- 反结账过滤 ----------------
        item_filter.onClick {
            // The current label is passed in so that row opens checked. Each pick reloads, even if
            // it is the same state.
            pickerBillState(selAntiSettle?.second) {
                selAntiSettle = it
                view_refresh.autoRefresh()
            }
        }

        // ---------------- 搜索分类 ----------------
        item_search_type.onClick {
            // Changing the type relabels the field and clears the typed text and every stored
            // search value; picking the same type again changes nothing.
            pickerSearchType(selSearchType) {
                if (selSearchType == it) return@pickerSearchType
                selSearchType = it
                item_search_type.text = it
                searchRoomCode = null; searchHandCardCode = null; searchSettleNo = null
                searchOptName = null; searchCName = null; searchCardNo = null
                item_search_text.setText(null)
            }
        }

        /// 搜索内容
        val view_search = item_search_text
        // Text is stored after 300ms without typing, in the field for the current search type
        // only. It does not reload; the search button does.
        view_search.getChangeFlow().debounce(300).sub {
            when (selSearchType) {
                "房间号" -> searchRoomCode = this
                "手牌号" -> searchHandCardCode = this
                "流水号" -> searchSettleNo = this
                "结账人" -> searchOptName = this
                "开单人" -> searchCName = this
                "会员卡号" -> searchCardNo = this
                 else -> searchRoomCode = this
            }
        }

        // Only values already stored by the debounced flow are used. Text typed less than 300ms
        // before the tap may not be included yet.
        item_search.onClick {
            view_refresh.autoRefresh()
        }

        // The pull-to-refresh gesture and autoRefresh() both land here, which resets to page 1.
        view_refresh.setOnRefreshListener {
            loadData()
        }
        // Load-more appends the page after pageIndex and leaves the header as it is.
        view_refresh.setOnLoadMoreListener {
            loadData(true)
        }
        view_refresh.autoRefresh()

        // ---------------- 列表 ----------------
        adapter = adapterCreate(R.layout.item_layout_analyse_consume, emptyList<AnalyseConsumeModel>()) {
            onHasItem { item ->
                // 结账时间
                setText(R.id.item_settle_time, formatDate("MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", item.settleDate)))
                // 结账方式
                setText(R.id.item_pay_way, item.paymentName)
                // 反结账标记：billState = 1 为反结账
                setGone(R.id.item_state_to, item.billState != 1)
                // 流水号/房号
                var txt = "流水-${item.settleNo}" + if (!item.roomCode.isNullOrEmpty()) "/${item.roomCode}" else ""
                // 手牌
                txt += if (!item.handCardCode.isNullOrEmpty()) "/手牌-${item.handCardCode}" else ""
                // For example, settleNo 123, room "A01" and hand card "8" give "流水-123/A01/手牌-8".
                // An empty room gives "流水-123/手牌-8".
                setText(R.id.item_price_formula, txt)
                // 实收金额
                setText(R.id.item_settle_amount, getMoney(item.amount))
                // 款项备注
                setText(R.id.item_remark, item.moneyRemark)
                // 开单金额
                setText(R.id.item_open_single_amount, getMoney(item.openAmount))
                // The bill's own block: cashier, opener, payments and the pay button of an unpaid bill.
                AnalyseConsumeItemBinder(this@adapterCreate, this@AnalyseConsumeActivity)(item)
            }

            // The detail screen reads the whole bill as "data".
            onItemClick(AnalyseConsumeItemClickListener(this@AnalyseConsumeActivity))
        }.withRecyclerView(view_list).withEmptyLayout(R.layout.empty_data_img2)


        hideParentSoftKeyboard(view_scroll)

        // These three events reload with the refresh animation, starting from page 1.
        busListen(Bus.CODE_CONSUME_UPDATE_PAYMENT) {
            view_refresh.autoRefresh()
        }

        busListen(Bus.CODE_CONSUME_UPDATE_OPEN_ROOM_PERSON) {
            view_refresh.autoRefresh()
        }

        busListen(Bus.CODE_CONSUME_ANTI) {
            view_refresh.autoRefresh()
        }

        // This calls loadData directly. It still reloads page 1 and the summary, but it does not
        // go through the refresh animation.
        busListen(Bus.CODE_SETTLE_ROOM_FINISH) {
            loadData()
        }

        // A finished payment leaves this report and opens the room manager with "position" set to
        // 0.
        busListen(Bus.BUS_ON_PAY_FINISH) {
            jump(RoomManagerActivity::class.java, "position", 0)
        }
    }

    /**
     * Builds a settle request where the total, paid and remaining amounts all equal realAmount. It
     * carries an empty discount panel and an empty payments list for the caller to fill.
     */
    fun generateConsumeSettleParams(realAmount: Double): ReqConsumeSettle {
        var order = ReqConsumeSettle().apply {
            totalAmount = realAmount
            payAmount = realAmount
            remainAmount = realAmount

            var panel = ReqConsumeVirModel().apply {
            }
            vir = panel
            this.payments = ArrayList()
        }

        return order
    }

    fun loadData(isLoadMore: Boolean = false) {
        // 展示用 yyyy-MM-dd HH:mm 格式
        val startText = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime))
        val endText = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        view_time.text = String.format("%s 至 %s", startText, endText)

        // The page is advanced only once its request succeeds. A refresh always restarts at page 1.
        val page = if (isLoadMore) {
            pageIndex + 1
        } else {
            1
        }

        // The no-more-data state is cleared before every request, so a new search can page again.
        // The handler sets it again if the page comes back short.
        view_refresh.setNoMoreData(false)
        // Both loading indicators are stopped whatever the result. If the result is null or
        // retFlag is not 1, the list and pageIndex stay as they were.
        val handler: (RetAnalyseConsumeModel?) -> Unit = {
            view_refresh.finishLoadMore()
            view_refresh.finishRefresh()

            if (it != null && it.retFlag == 1) {
                pageIndex = page
                // The old rows are cleared only after a refresh succeeds, so a failed refresh
                // keeps the previous results on screen.
                if (!isLoadMore) adapter.setNewInstance(null)

                val list = it.retData ?: emptyList()
                adapter.addData(list)

                // For example, with pageSize 20, a page of 13 rows, or of none, marks the end. A
                // full page of 20 leaves load-more enabled.
                if (list.size < pageSize) view_refresh.finishLoadMoreWithNoMoreData()
            }
        }

        // The summary and list requests run independently, so the header can update even when the
        // list request fails.
        if (!isLoadMore) {
            sub(netClient.getAnalyseConsumeSummary(searchCardNo, searchPhone, searchSettleNo, selAntiSettle?.first, searchRoomCode, searchHandCardCode,
                searchCName, searchOptName, selPayment?.id, sTime, eTime)) {
                summaryData = retData
                renderHeaderUi()
            }
        }

        sub(netClient.getAnalyseConsumeList(searchCardNo, searchPhone, searchSettleNo, selAntiSettle?.first, searchRoomCode, searchHandCardCode,
            searchCName, searchOptName, selPayment?.id, sTime, eTime, page, pageSize)) {
            handler(retData)
        }
    }

    /**
     * Rebuilds the whole header from summaryData. A null summary shows every amount as getMoney of
     * 0.0 or null.
     */
    private fun renderHeaderUi() {
        // 顶部合计
        item_total_consume.text = getMoney((summaryData?.realAmount ?: 0.0)+(summaryData?.virAmount ?: 0.0))
        // 实收金额
        item_actual_receipt.text = getMoney(summaryData?.realAmount)
        // 优惠金额
        item_excellent_disc.text = getMoney(summaryData?.virAmount)
        // 优惠明细
        item_discount.text = "折扣：" + getMoney(summaryData?.vir?.disc)
        item_donate.text = "赠单：" + getMoney(summaryData?.vir?.donate)
        item_coupon.text = "优惠：" + getMoney(summaryData?.vir?.fav)
        item_full_cut.text = "减免：" + getMoney(summaryData?.vir?.fullcut)
        item_ticket.text = "次卡：" + getMoney(summaryData?.vir?.ticket)
        item_group_coupon.text = "团优：" + getMoney(summaryData?.vir?.shoppromoAmount)
        item_coupon_disc.text = "券抵：" + getMoney(summaryData?.vir?.deduction)
        item_integral.text = "积分：" + getMoney(summaryData?.vir?.integralAmount)
        // 押金抵扣：开启押金或有抵扣金额时显示
        item_deposit_deduc.visibility = if (getOe(getSysOrgSet()?.isHandDeposit()) || getOe(summaryData?.depositDeducAmount) > 0.0) View.VISIBLE else View.GONE
        item_deposit_deduc.text = "押金抵扣：" + getMoney(summaryData?.depositDeducAmount)

        // 支付列表（可折叠）
        val methods = summaryData?.real

        // adapter
        val adapter = adapterCreate(R.layout.item_layout_header_pay_method, methods) {
            onHasItem { item ->
                setText(R.id.item_tag_name, item.paymentName)
                setText(R.id.item_tag_value, getMoney(item.total))
            }
        }
        adapter.withRecyclerView(item_list_payment)
            .withEmptyLayout(R.layout.empty_data_2)

        // 展开/收缩（使用 isPaymentExpanded）
        val realPayCount = summaryData?.real?.size ?: 1
        val itemCount = if (realPayCount == 0) 1 else realPayCount

        // Each row is 21dp tall, and at most 3 rows show while collapsed. For example, 5 methods
        // give 63dp collapsed and 105dp expanded. 2 methods always give 42dp, and the toggle stays
        // hidden.
        item_list_payment.layoutParams.height =
            if (itemCount <= 3 || isPaymentExpanded)
                getDp(21) * itemCount
            else
                getDp(21) * 3

        item_more.visibility = if (itemCount <= 3) View.GONE else View.VISIBLE
        item_more.text = if (isPaymentExpanded) "收缩" else "展开"

        // The listener is replaced on every render and uses that render's itemCount as its
        // expanded target.
        item_more.onClick {
            // The animation starts from the current height, not a fixed value. The target is the
            // opposite of the current state, because the flag flips only when the animation stops.
            val start = item_list_payment.layoutParams.height
            val end = if (isPaymentExpanded) getDp(21) * 3 else itemCount * getDp(21)
            val animator = ValueAnimator.ofInt(start, end)
            animator.duration = 250
            animator.addUpdateListener {
                val lp = item_list_payment.layoutParams
                lp.height = it.animatedValue as Int
                item_list_payment.requestLayout()
            }
            animator.addListener(object : android.animation.Animator.AnimatorListener {
                override fun onAnimationStart(animation: android.animation.Animator) {
                    // The toggle is disabled while the animation runs, so a second tap cannot
                    // start from a height in between.
                    item_more.isEnabled = false
                }
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    item_more.isEnabled = true
                    isPaymentExpanded = !isPaymentExpanded
                    item_more.text = if (isPaymentExpanded) "收缩" else "展开"
                }
                override fun onAnimationCancel(animation: android.animation.Animator) {
                    item_more.isEnabled = true
                    isPaymentExpanded = !isPaymentExpanded
                    item_more.text = if (isPaymentExpanded) "收缩" else "展开"
                }
                override fun onAnimationRepeat(animation: android.animation.Animator) {}
            })
            animator.start()
        }

        // This applies the height set above, which was changed on the existing layoutParams object
        // without reassigning it.
        item_list_payment.requestLayout()
    }
}

/**
 * The callback receives an index and label pair. For example, if "反结" is checked, block gets 2 to
 * "反结".
 */
fun AnalyseConsumeActivity.pickerBillState(
    selected: String? = null,
    block: (Pair<Int, String>) -> Unit
) {
    // The dialog rows come from a fixed list of three states. Their indices 0, 1 and 2 are the
    // values sent as the bill-state filter.
    pickerTitle(R.layout.simple_rv_vertical, "账单状态", 220.dp) {
        this.findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        var listOf = listOf("全部", "正常", "反结")
            .toCheckableItems
        // With no selection, "全部" starts checked. A label that is not in the list leaves every row
        // unchecked, and submitting then yields 0 to "全部".
        if (selected == null) {
            listOf.firstOrNull()?.checked = true
        } else {
            listOf.forEach {
                it.checked = (it.name == selected)
            }
        }
        adapterCreate(
            R.layout.picker_item_layout_org,
            listOf
        ) {
            onHasItem {
                this@adapterCreate.setText(
                    R.id.item_name,
                    name.oe)
                // Checked rows get purple text on a light purple background, while the others get
                // grey text on white.
                this@adapterCreate.setTextColor(
                    R.id.item_name,
                    Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B")
                )
                this@adapterCreate.setBackgroundColor(
                    com.saas.xyu.R.id.layout_content,
                    Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF")
                )
            }
            onItemClick { checkSingle() }
            this@pickerTitle.onSubmitDismiss {
                // Maps the checked state name to its index, falling back to the first entry
                block.invoke(
                    when (adapter.data.firstOrNull { it.checked }?.name) {
                        "全部" -> 0
                        "正常" -> 1
                        "反结" -> 2
                        else -> 0
                    } to (adapter.data.firstOrNull { it.checked }?.name ?: "全部")
                )
            }
        }.withRecyclerView(this.findDialogView(com.saas.xyu.R.id.simple_rv_vertical) as RecyclerView)
    }
}

/**
 * Opens a single-choice dialog of search types and passes the checked label to block on submit.
 * The caller ignores the label if it is unchanged.
 */
fun AnalyseConsumeActivity.pickerSearchType(
    selected: String? = null,
    block: (String) -> Unit
) {
    pickerTitle(R.layout.simple_rv_vertical, "搜索类型", 267.dp) {
        this.findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        // "手牌号" is offered only when isHandPlate is true. Otherwise a `selected` of "手牌号" matches
        // nothing and no row starts checked.
        var listOf = if(isHandPlate) listOf<String>("房间号","流水号","结账人","会员卡号","手牌号","开单人")
            .toCheckableItems
        else listOf("房间号","流水号","结账人","会员卡号","开单人")
            .toCheckableItems
        // The starting check follows the same rule as the bill-state picker: the first row when
        // nothing is selected, otherwise the row whose name matches.
        if (selected == null) {
            listOf.firstOrNull()?.checked = true
        } else {
            listOf.forEach {
                it.checked = (it.name == selected)
            }
        }
        adapterCreate(
            R.layout.picker_item_layout_org,
            listOf
        ) {
            onHasItem {
                this@adapterCreate.setText(
                    R.id.item_name,
                    name.oe)
                // The colours match the bill-state picker, so the checked row is shown the same
                // way in both dialogs.
                this@adapterCreate.setTextColor(
                    R.id.item_name,
                    Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B")
                )
                this@adapterCreate.setBackgroundColor(
                    com.saas.xyu.R.id.layout_content,
                    Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF")
                )
            }
            onItemClick { checkSingle() }
            this@pickerTitle.onSubmitDismiss {
                // Unlike the bill-state picker, there is no default label here. An unchecked list
                // passes an empty string to `block`.
                block.invoke(adapter.data.firstOrNull { it.checked }?.name ?: "")
            }
        }.withRecyclerView(this.findDialogView(com.saas.xyu.R.id.simple_rv_vertical) as RecyclerView)
    }
}

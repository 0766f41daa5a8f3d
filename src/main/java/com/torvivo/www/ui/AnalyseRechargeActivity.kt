/*
 * Shows a paged list of member recharge records for a chosen time range, with a summary header of
 * totals and a payment-method breakdown above it. Each refresh goes through loadData. The time
 * picker, store picker, search button and filter dialog only update activity fields and then call
 * autoRefresh, whose listener calls loadData, which reads those fields when it builds the summary
 * and list requests. The summary response feeds renderHeaderUi, and the list response fills the
 * adapter through completeLoad. Bus events patch single rows in place by position, and the two
 * extension functions at the end build the search-type and filter dialogs that hand labels back to
 * the activity.
 */
package com.torvivo.www.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.lihang.ShadowLayout
import com.torvivo.www.ActionRechargeAnti
import com.torvivo.www.ActionUpdateAchievement
import com.torvivo.www.ActionUpdatePayment
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseRechargeModel
import com.torvivo.www.net.model.ReqPaymentCard
import com.torvivo.www.net.model.RetAnalyseRechargeModel
import com.torvivo.www.net.model.RetAnalyseRechargeSummaryModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.AutoScrollTextView
import com.torvivo.www.ui.view.DateTimeRangeDarkView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getChangeFlow
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.getZeroPoint
import com.torvivo.www.utils.hideParentSoftKeyboard
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialogProgress
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import android.graphics.Color
import android.view.View
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.picker.ItemNameCheckable
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.toCheckableItems

/**
 * Search text, filter codes, the time range and the page counter are plain fields shared by the UI
 * callbacks and loadData. They must be set before autoRefresh fires, because loadData reads them
 * only at request time.
 */
class AnalyseRechargeActivity : BaseActivity(R.layout.activity_analyse_recharge) {

    /**
     * Both times stay in the "yyyy-MM-dd HH:mm:ss" form that loadData parses for display; the
     * requests send them unchanged.
     */
    private lateinit var sTime: String
    private lateinit var eTime: String
    /**
     * Passed from loadData to renderHeaderUi through this field. It stays null until the first
     * summary response and is overwritten on each refresh.
     */
    private var summaryData: RetAnalyseRechargeSummaryModel? = null
    /**
     * One-based page number; it is reset to 1 on refresh and advanced before each load-more
     * request.
     */
    private var pageIndex = 1
    /**
     * Also serves as the threshold in completeLoad: a load-more page with fewer rows than this
     * ends paging.
     */
    var pageSize = 20

    /**
     * Only the field matching selSearchType receives typed text. Changing the type clears all
     * five, so a value typed under another type is not sent.
     */
    var searchCardNo: String? = null
    var searchName: String? = null
    var searchPhone: String? = null
    var searchSettleNo: String? = null

    // 推荐人工号
    var searchSalesCode: String? = null

    /**
     * The label picked in the search-type dialog. It decides which search field the typed text
     * lands in and builds the input hint.
     */
    var selSearchType: String? = "卡号"
    /**
     * Labels from the filter dialog. filterRecharge and filterBillState are the numeric codes
     * actually sent, where null means no filter.
     */
    var selRecharge: String? = null
    var selBillState: String? = "正常"
    var filterRecharge: Int? = null
    /**
     * Starts as 1 so the first load already matches the preselected "正常" label.
     */
    var filterBillState: Int? = 1 // 默认: 正常

    /**
     * Flipped only when the expand/collapse animation in renderHeaderUi ends, and read there when
     * sizing the payment list.
     */
    var isPaymentExpanded: Boolean = false

    /**
     * Nullable until onCreate builds it; the bus listeners and completeLoad reach it only through
     * ?. calls.
     */
    var adapter = null as BaseQuickAdapter<AnalyseRechargeModel, EasyHolder<AnalyseRechargeModel>>?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pushes the action bar down by the status bar height so it sits below the status bar.
        findViewById<LinearLayoutCompat>(R.id.layoutActionBar).layoutParams =
            (findViewById<LinearLayoutCompat>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin =
                    StatusBarUtil.shared().getStatusBarHeight(this@AnalyseRechargeActivity)
            }

        findViewById<AppCompatTextView>(R.id.baseBackView).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        // Seeds the range from the view's preset values before the callback is installed, so the
        // first autoRefresh has both times.
        sTime = findViewById<DateTimeRangeDarkView>(R.id.view_time_range).fromDateTime
        eTime = findViewById<DateTimeRangeDarkView>(R.id.view_time_range).toDateTime
        // A new range replaces both ends and triggers a refresh, which reloads the summary and the
        // first page.
        findViewById<DateTimeRangeDarkView>(R.id.view_time_range)
            .onDateTimeRange = { from, to ->
                sTime = from
                eTime = to
                findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }

        // 初始化门店：优先使用当前门店；若无则回退到用户的门店名
        findViewById<AppCompatTextView>(R.id.view_org_name).text =
            getOrg(this)?.orgName ?: getUser(this).orgName ?: ""

        // 门店点击（选择）
        findViewById<ShadowLayout>(R.id.layout_org_name).onClick {
            // When the callback runs, the label is re-read with the same org-then-user fallback as
            // the initial fill, and then the list reloads.
            authReportCheck("APP_YYFX_GL", true) {
                findViewById<AppCompatTextView>(R.id.view_org_name).text =
                    getOrg(this@AnalyseRechargeActivity)?.orgName
                        ?: getUser(this@AnalyseRechargeActivity).orgName ?: ""
                findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }

        // 搜索类型点击（选择）
        findViewById<AppCompatTextView>(R.id.item_search_type).onClick {
            // Picking the type already selected returns early and keeps the typed text. Any other
            // type clears every search field and the input, and rebuilds the hint, for example
            // "请输入手机".
            pickerSearchType(selSearchType) {
                if (selSearchType == it) {
                    return@pickerSearchType
                }

                selSearchType = it
                findViewById<AppCompatTextView>(R.id.item_search_type).text =
                    selSearchType ?: "卡号"
                searchCardNo = null
                searchName = null
                searchPhone = null
                searchSettleNo = null
                searchSalesCode = null
                findViewById<AppCompatEditText>(R.id.item_search_text).hint =
                    "请输入${selSearchType ?: "卡号"}"
                findViewById<AppCompatEditText>(R.id.item_search_text).text = null
            }
        }
        // 搜索类型输入
        sub(
            findViewById<AppCompatEditText>(R.id.item_search_text).getChangeFlow()
                .debounce(300)
        ) {
            // The debounced text only updates the field matching the current type, 300 ms after
            // the last change. Nothing is requested until the search button is tapped. A null or
            // unlisted type falls back to the card number field.
            when (selSearchType) {
                "卡号" -> searchCardNo = this
                "姓名" -> searchName = this
                "手机" -> searchPhone = this
                "充值单号" -> searchSettleNo = this
                "推荐人工号" -> searchSalesCode = this
                else -> searchCardNo = this
            }
        }

        // 搜索点击（确定）
        findViewById<ShadowLayout>(R.id.item_search).onClick {
            // Search only reloads with the current fields, so text typed within 300 ms of the tap
            // may not be stored yet.
            findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        }

        // 筛选点击（选择：开卡、续充、正常、反结）
        findViewById<AppCompatImageView>(R.id.item_filter).onClick {
            // Labels map to codes: "开卡" gives 1 and "续充" gives 2 for the recharge kind; "正常" gives
            // 1 and "反结" gives 0 for bill state; any other label gives null. For example, a return
            // of ("全部", "反结") leaves filterRecharge null and sets filterBillState to 0 before
            // refreshing.
            pickerFilter(selRecharge, selBillState) { rechargeLabel, billStateLabel ->
                selRecharge = rechargeLabel
                filterRecharge = when (selRecharge) {
                    "开卡" -> 1 // 开卡
                    "续充" -> 2 //续充
                    else -> null // 全部
                }

                selBillState = billStateLabel
                filterBillState = when (selBillState) {
                    "正常" -> 1 // 正常
                    "反结" -> 0 // 反结
                    else -> null // 全部
                }

                findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }

        // Pull-to-refresh reloads page 1 together with the summary, while load-more fetches the
        // next page only. The autoRefresh call here makes the first load as the screen opens.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).apply {
            setOnRefreshListener {
                loadData()
            }

            setOnLoadMoreListener {
                loadData(true)
            }

            autoRefresh()
        }

        // Each row shows the card, member, amounts by card category, store, cashier and time, a
        // nested list of its payment methods, and a pay button for unpaid bills.
        adapter =
            adapterCreate(R.layout.item_layout_analyse_recharge, emptyList<AnalyseRechargeModel>()) {
                // The model@ label lets the nested payment adapter reach this row's payments list.
                onHasItem model@{
                    setText(
                        R.id.item_settle_no,
                        "${cardName}${cardOptType}：${getOe(snNo)}"
                    )

                    // The shown amount is the sum of the row's payments, with missing amounts
                    // counted as 0.0; for example, 50.0 and null give 50.0. With no payment list,
                    // null goes to getMoney.
                    setText(
                        R.id.item_amount,
                        getMoney(payments?.sumOf { it.amount ?: 0.0 })
                    )

                    setGone(R.id.item_anti, !getOe(isAnti))

                    setText(
                        R.id.item_member_info,
                        "${getOe1(memberName)}：${memberPhone}"
                    )

                    // category picks which amount lines show. A value of 3 hides the amount block
                    // and the capital, donation and coupon lines. A value of 2 shows the capital
                    // line as an equity-extension count and hides the donation. Every other value
                    // shows capital, donation and coupons.
                    when (category) {
                        3 -> {
                            // 卡类型：计次
                            setText(R.id.item_card_type, "总次数：${getOe(ticketEquity)}")

                            setGone(R.id.layout_amount, true)

                            setGone(R.id.item_capital, true)

                            setGone(R.id.item_donate, true)

                            setGone(R.id.item_coupon_num, true)

                            setText(R.id.item_coupon_num, "赠券：${getOe(couponNum)}张")
                        }

                        2 -> {
                            // 卡类型：权益
                            setText(R.id.item_card_type, "卡号：${getOe(cardNo)}")

                            setGone(R.id.layout_amount, false)

                            setGone(R.id.item_capital, false)
                            setText(R.id.item_capital, "权益延期：${getOe(ticketEquity)}")

                            setGone(R.id.item_donate, true)

                            setGone(R.id.item_coupon_num, false)
                            setText(R.id.item_coupon_num, "赠券：${getOe(couponNum)}张")
                        }

                        else -> {
                            // 卡类型：默认（储值）
                            setText(R.id.item_card_type, "卡号：${getOe(cardNo)}")

                            setGone(R.id.layout_amount, false)

                            setGone(R.id.item_capital, false)
                            setText(R.id.item_capital, "本金：${getMoney(reality)}")

                            setGone(R.id.item_donate, false)
                            setText(R.id.item_donate, "赠金：${getMoney(donate)}")

                            setGone(R.id.item_coupon_num, false)
                            setText(R.id.item_coupon_num, "赠券：${getOe(couponNum)}张")
                        }
                    }

                    setText(R.id.item_org, "开卡门店：${getOe(corsOrgName)}")

                    setText(R.id.item_cashier, "收银员：${optName}(${optCode})")

                    setText(R.id.item_time, "操作时间：${getOe(optTime)}")

                    // 流水支付方式
                    adapterCreate(R.layout.item_layout_pay_method, payments) {
                        // Each payment reads as name plus amount, with " / " after all but the
                        // last. With three payments, positions 0 and 1 get the separator and
                        // position 2 does not.
                        onHasItem {
                            // 只有一个元素或为最后一个元素时，不带“ / ”展示
                            if (this@model.payments?.size == 1 ||
                                (this@model.payments?.size ?: 1) - 1 == layoutPosition
                            ) {
                                setText(R.id.item_pay, getOe(name) + getMoney(amount))
                            } else {
                                setText(R.id.item_pay, getOe(name) + getMoney(amount) + " / ")
                            }
                        }
                    }.withRecyclerView(getView<RecyclerView>(R.id.item_list_payment))

                    // The pay button shows only for rows that are not reversed and have a
                    // payStatus of 0.
                    setVisible(R.id.btn_pay, !getOe(isAnti) && payStatus == 0)

                    setClick(R.id.btn_pay) {
                        // Requests this bill's payment info under a progress dialog. On success
                        // the payment screen opens as a bill payment, with recharge taken from the
                        // first returned entry's pay; it is null when retData is empty or null.
                        sub(
                            netClient.getRechargeBillPaymentMoney(this@model.id, this@model.snNo)
                                .dialogProgress(me)
                        ) {
                            if (isSuccess()) {
                                jump(PaymentScanActivity::class.java, Bundle().apply {
                                    putInt(
                                        "from",
                                        PaymentFrom.memberRecharge.value
                                    )
                                    putParcelable(
                                        "pCard",
                                        ReqPaymentCard().apply {
                                            recharge = this@sub.retData?.firstOrNull()?.pay
                                        }
                                    )
                                    putString(
                                        "settleId", this@model.id
                                    )
                                    putString(
                                        "settleNo", this@model.snNo
                                    )
                                    putBoolean("isBill", true)
                                })
                            } else {
                                // Failures show the response message, or the fallback text when
                                // that message is null.
                                showToast(msg ?: "网络波动，请稍后重试～")
                            }
                        }
                    }

                    setVisible(R.id.text_manual, isManual)
                }

                // Opens the detail screen with the row item and its adapter position.
                onItemClick {
                    jump(AnalyseRechargeDetailActivity::class.java, Bundle().apply {
                        putParcelable("data", this@onItemClick.item)
                        putInt("position", this@adapterCreate.layoutPosition)
                    })
                }
            }.withRecyclerView(findViewById<RecyclerView>(R.id.view_list))
                .withEmptyLayout(R.layout.empty_data_img2)

        // 增加键盘隐藏功能
        hideParentSoftKeyboard(findViewById<SmartRefreshLayout>(R.id.view_refresh))

        // 监听消息事件（用于更新销售信息）
        bus.busReceiver.onEach {
            // Each of the three bus collectors reads the same stream, keeps only its own code,
            // parses msg as JSON into its action type and patches one row. A missing message or
            // position is skipped, and a position at or past the row count is dropped; for
            // example, position 20 with 20 loaded rows does nothing.
            if (it.code == Bus.CODE_RECHARGE_UPDATE_ACHIEVEMENT) {
                it.msg?.let { msg ->
                    GSON.fromJson<ActionUpdateAchievement>(
                        msg,
                        object : TypeToken<ActionUpdateAchievement>() {}.type
                    )
                }
                    ?.run {
                        val position = this.position ?: return@run
                        if (position >= adapter?.data?.size ?: 0) {
                            return@run
                        }
                        val item = adapter?.data?.get(position)
                        // Only the sales list is replaced; notifyItemChanged then rebinds that
                        // row.
                        item?.sales = this.salesList
                        adapter?.notifyItemChanged(position)
                    }
            }
        }.launchIn(lifecycleScope)

        // 监听消息事件（用于更新支付流水信息）
        bus.busReceiver.onEach {
            // Follows the same steps as the sales listener, but replaces the row's payments, which
            // changes both the summed amount and the nested payment list on rebind.
            if (it.code == Bus.CODE_RECHARGE_UPDATE_PAYMENT) {
                it.msg?.let { msg ->
                    GSON.fromJson<ActionUpdatePayment>(
                        msg,
                        object : TypeToken<ActionUpdatePayment>() {}.type
                    )
                }
                    ?.run {
                        val position = this.position ?: return@run
                        if (position >= adapter?.data?.size ?: 0) {
                            return@run
                        }
                        val item = adapter?.data?.get(position)
                        item?.payments = this.payments
                        adapter?.notifyItemChanged(position)
                    }
            }
        }.launchIn(lifecycleScope)

        // 监听消息事件（用于更新冲正状态）
        bus.busReceiver.onEach {
            // Follows the same steps again. The new isAnti value, on rebind, toggles the reversal
            // tag and hides the pay button for reversed rows.
            if (it.code == Bus.CODE_RECHARGE_ANTI) {
                it.msg?.let { msg ->
                    GSON.fromJson<ActionRechargeAnti>(
                        msg,
                        object : TypeToken<ActionRechargeAnti>() {}.type
                    )
                }
                    ?.run {
                        val position = this.position ?: return@run
                        if (position >= adapter?.data?.size ?: 0) {
                            return@run
                        }
                        val item = adapter?.data?.get(position)
                        item?.isAnti = this.isAnti
                        adapter?.notifyItemChanged(position)
                    }
            }
        }.launchIn(lifecycleScope)

        // 监听消息事件（刷新页面）
        busListen(Bus.CODE_CARD_RECHARGE_FINISH) { loadData() }
    }

    /**
     * Loads the first page together with the summary, or only the next page when isLoadMore is
     * true.
     */
    fun loadData(isLoadMore: Boolean = false) {
        // Only the range label drops the seconds; the requests keep sTime and eTime whole.
        val fixSTime = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime))
        val fixETime = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        findViewById<AppCompatTextView>(R.id.view_time).text = "%s 至 %s".format(
            fixSTime, fixETime
        )
        // pageIndex changes before the request is sent, so the first load-more asks for page 2.
        pageIndex =
            when (isLoadMore) {
                true -> pageIndex.plus(1)
                else -> 1
            }

        // Clears any earlier no-more-data state, so load-more works again after a new search or
        // refresh.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).setNoMoreData(false)

        // Handles the list response. A refresh replaces all rows. A load-more appends rows and
        // ends paging on a short page, for example 12 rows with a pageSize of 20. A null list only
        // ends the refresh and keeps the old rows, or ends paging on load-more.
        fun completeLoad(model: RetAnalyseRechargeModel?) {
            model?.data?.run {
                when (isLoadMore) {
                    true -> {
                        adapter?.addData(this)
                        when (this.size < pageSize) {
                            true -> findViewById<SmartRefreshLayout>(R.id.view_refresh).finishLoadMoreWithNoMoreData()
                            else -> findViewById<SmartRefreshLayout>(R.id.view_refresh).finishLoadMore()
                        }
                    }

                    else -> {
                        // A refresh never marks no-more-data here, even when the first page is
                        // short.
                        adapter?.setList(this)
                        findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
                    }
                }
            } ?: run {
                when (isLoadMore) {
                    true -> findViewById<SmartRefreshLayout>(R.id.view_refresh).finishLoadMoreWithNoMoreData()
                    else -> findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
                }
            }
        }

        // 加载汇总数据
        if (!isLoadMore) {
            // The summary takes the filters and time range but no page, so it is fetched on
            // refreshes and left as is while paging.
            sub(
                netClient.getAnalyseRechargeSummary(
                    searchCardNo,
                    searchName,
                    searchPhone,
                    searchSettleNo,
                    searchSalesCode,
                    filterRecharge,
                    filterBillState,
                    sTime,
                    eTime
                )
            ) {
                // Stored before rendering, because renderHeaderUi reads this field rather than
                // taking a parameter.
                summaryData = retData
                renderHeaderUi() // 更新顶部的卡片UI
            }
        }

        // 加载流水数据
        sub(
            netClient.getAnalyseRechargeList(
                searchCardNo,
                searchName,
                searchPhone,
                searchSettleNo,
                searchSalesCode,
                filterRecharge,
                filterBillState,
                sTime,
                eTime,
                pageIndex,
                pageSize
            )
        ) {
            // The list query sends the same search and filter fields as the summary, plus the page
            // number and size.
            completeLoad(
                retData
            ) // 更新列表
        }
    }

    /**
     * Fills the header totals from summaryData, passing null parts to getMoney or getZeroPoint. It
     * then rebuilds the payment-method list and sizes it at 21.getDp() per row.
     */
    private fun renderHeaderUi() {
        findViewById<AppCompatTextView>(R.id.item_amount).text =
            getMoney(summaryData?.payments?.total)
        findViewById<AppCompatTextView>(R.id.item_sales_amount).text =
            getMoney(summaryData?.stored?.total)
        findViewById<AppCompatTextView>(R.id.item_capital).text =
            "本金：${getMoney(summaryData?.stored?.reality)}"
        findViewById<AppCompatTextView>(R.id.item_donate).text =
            "赠金：${getMoney(summaryData?.stored?.donate)}"
        findViewById<AutoScrollTextView>(R.id.item_equity_amount).text =
            getMoney(summaryData?.equity)
        findViewById<AutoScrollTextView>(R.id.item_ticket_amount).text =
            getMoney(summaryData?.ticket)
        findViewById<AutoScrollTextView>(R.id.item_coupon_num).text =
            getZeroPoint(summaryData?.coupon)

        // 流水支付方式：头部汇总
        adapterCreate(R.layout.item_layout_header_pay_method, summaryData?.payments?.items) {
            onHasItem {
                setText(R.id.item_pay_name, getOe(name))
                setText(R.id.item_pay_amount, getMoney(amount))
            }
        }.withRecyclerView(findViewById<RecyclerView>(R.id.item_list_payment))
            .withEmptyLayout(R.layout.empty_data_2)

        // Row count used for sizing; a null or empty list counts as one row, so the empty layout
        // keeps one row of height.
        var size = summaryData?.payments?.items?.size ?: 1
        if (size == 0) {
            size = 1
        }
        // More than three methods show three rows until expanded. For example, 5 methods give 3 ×
        // 21.getDp() collapsed and 5 × 21.getDp() expanded. The toggle appears only above three.
        findViewById<RecyclerView>(R.id.item_list_payment).layoutParams.height =
            (if (size > 3 && !isPaymentExpanded) 3 * 21.getDp() else size * 21.getDp())
        findViewById<AppCompatTextView>(R.id.item_more).isVisible = size > 3
        findViewById<AppCompatTextView>(R.id.item_more).text =
            if (isPaymentExpanded) "收缩" else "展开"

        // The listener is attached again on each render and captures that render's size. It
        // animates from the current height to the other state's height over 250 ms, resizing the
        // list on each frame.
        findViewById<AppCompatTextView>(R.id.item_more).onClick {
            // 创建属性动画，改变列表的高度
            val targetHeight = if (isPaymentExpanded) 3 * 21.getDp() else size * 21.getDp()
            val animator = ValueAnimator.ofInt(
                findViewById<RecyclerView>(R.id.item_list_payment).layoutParams.height,
                targetHeight
            )
            animator.duration = 250 // 动画时长
            animator.addUpdateListener {
                findViewById<RecyclerView>(R.id.item_list_payment).layoutParams.height =
                    it.animatedValue as Int
                findViewById<RecyclerView>(R.id.item_list_payment).requestLayout() // 请求重新布局
            }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                // The flag flips only when the animation ends, so a tap during the animation still
                // computes its target from the old state.
                override fun onAnimationEnd(animation: Animator) {
                    isPaymentExpanded = !isPaymentExpanded
                    findViewById<AppCompatTextView>(R.id.item_more).text =
                        if (isPaymentExpanded) "收缩" else "展开"
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
            animator.start()
        }

        // Applies the height written straight to layoutParams above.
        findViewById<RecyclerView>(R.id.item_list_payment).requestLayout()
    }

}

/**
 * Opens a single-choice dialog of the five search types and passes the checked name to block on
 * submit. A null default checks the first type. Otherwise only an exact name match is checked, so
 * an unknown default leaves nothing checked, and submitting without a pick never calls block.
 */
fun AnalyseRechargeActivity.pickerSearchType(defaultType:String?=null,block:(String)->Unit){
    pickerTitle(R.layout.simple_rv_vertical,"搜索类型",267.dp){
        findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        // These names must match the labels in onCreate's when, which routes typed text into the
        // search fields.
        val data=listOf("卡号","姓名","手机","充值单号","推荐人工号").toCheckableItems
        if(defaultType==null)data.firstOrNull()?.checked=true
        else data.forEach { it.checked=it.name==defaultType }
        adapterCreate<ItemNameCheckable>(R.layout.picker_item_layout_org,data){
            onHasItem {
                setText(R.id.item_name,name.oe)
                setTextColor(R.id.item_name,
                    if(checked)Color.parseColor("#3D31DE") else Color.parseColor("#9B9B9B"))
                setBackgroundColor(com.saas.xyu.R.id.layout_content,
                    if(checked) Color.parseColor("#F0EFFF") else Color.parseColor("#FFFFFF"))
            }
            onItemClick { checkSingle() }
            // hands the checked search type back when the dialog is confirmed
            onSubmitDismiss { this.data.firstOrNull { it.checked }?.let { block(it.name) } }
        }.withRecyclerView(findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical))
    }
}

/**
 * Builds two independent three-option groups, recharge kind and bill state. Taps only change local
 * selections. block receives both labels on submit, with null ones replaced by "全部".
 */
fun AnalyseRechargeActivity.pickerFilter(defaultRecharge:( String)? =null, defaultBillState:( String)? =null, block:(String,( String))->Unit){
    pickerTitle(R.layout.picker_layout_analyse_recharge,"更多筛选",267.dp){
        var selRecharge=defaultRecharge
        val itemAll=findDialogView<ShadowLayout>(R.id.item_recharge_all)
        val itemNewCard=findDialogView<ShadowLayout>(R.id.item_new_card)
        val itemRecharge=findDialogView<ShadowLayout>(R.id.item_recharge)
        // Highlights the default; any value other than the two known labels, null included,
        // highlights "all".
        when(selRecharge) {
            "开卡"->itemNewCard.isSelected=true
            "续充"->itemRecharge.isSelected=true
            else ->itemAll.isSelected=true
        }
        // Each option clears its two siblings, selects itself and records its label; the other
        // handlers in both groups follow the same pattern.
        setClick(R.id.layout_recharge_all){
            itemNewCard.isSelected=false
            itemRecharge.isSelected=false
            if(!itemAll.isSelected)itemAll.isSelected=true
            selRecharge = "全部"
        }
        setClick(R.id.layout_new_card){
            itemAll.isSelected=false
            itemRecharge.isSelected=false
            if(!itemNewCard.isSelected)itemNewCard.isSelected=true
            selRecharge = "开卡"
        }
        setClick(R.id.layout_recharge){
            itemAll.isSelected=false
            itemNewCard.isSelected=false
            if(!itemRecharge.isSelected)itemRecharge.isSelected=true
            selRecharge = "续充"
        }
        // An unknown default highlights "all", but if left untouched it is passed back as is; the
        // activity then maps it to a null filter, just as it does "全部".
        var selBillState=defaultBillState
        val itemBillAll=findDialogView<ShadowLayout>(R.id.item_bill_state_all)
        val itemBillNormal=findDialogView<ShadowLayout>(R.id.item_bill_state_normal)
        val itemBillAnti=findDialogView<ShadowLayout>(R.id.item_bill_state_anti)
        when(selBillState) {
            "正常"->itemBillNormal.isSelected=true
            "反结"->itemBillAnti.isSelected=true
            else ->itemBillAll.isSelected=true
        }
        setClick(R.id.layout_bill_state_all){
            itemBillNormal.isSelected=false
            itemBillAnti.isSelected=false
            if(!itemBillAll.isSelected)itemBillAll.isSelected=true
            selBillState = "全部"
        }
        setClick(R.id.layout_bill_state_normal){
            itemBillAll.isSelected=false
            itemBillAnti.isSelected=false
            if(!itemBillNormal.isSelected)itemBillNormal.isSelected=true
            selBillState = "正常"
        }
        setClick(R.id.layout_bill_state_anti){
            itemBillAll.isSelected=false
            itemBillNormal.isSelected=false
            if(!itemBillAnti.isSelected)itemBillAnti.isSelected=true
            selBillState = "反结"
        }
        // an untouched selection without a default stays on "all"
        onSubmitDismiss { block(selRecharge ?: "全部", selBillState ?: "全部") }
    }
}

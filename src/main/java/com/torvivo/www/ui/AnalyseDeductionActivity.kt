/*
 * Shows a paged list of deduction records with a summary header, filtered by time range, store,
 * payment method and one search field. Each filter control only updates fields and the label. It
 * then reloads, either by calling loadData directly while a refresh is running or by starting
 * autoRefresh, whose listener calls loadData. loadData resets or advances pageIndex and always
 * requests the list. Only a fresh load also requests the summary, which is stored in dataSummary
 * and drawn by renderHeaderUi. The header's payment list is capped at three rows and can be
 * expanded or collapsed with an animation driven by isPaymentExpanded.
 */
package com.torvivo.www.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseDeductionModel
import com.torvivo.www.net.model.RetAnalyseDeductionModel
import com.torvivo.www.net.model.RetAnalyseDeductionSummaryModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.DateTimeRangeDarkView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getChangeFlow
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.hideParentSoftKeyboard
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.pickerPayment
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.flow.debounce

class AnalyseDeductionActivity : BaseActivity(R.layout.activity_analyse_reducation) {
    /**
     * Both bounds are parsed in loadData with the pattern "yyyy-MM-dd HH:mm:ss". They are
     * lateinit, so they must be seeded from the range view before the first loadData runs.
     */
    private lateinit var eTime: String
    private lateinit var sTime: String

    /**
     * One-based page number sent to the list request: reset to 1 on a refresh and increased by one
     * on each load-more.
     */
    private var pageIndex = 1
    /**
     * Sent as the page size, and also used as the end test: a load-more page with fewer rows than
     * this marks the list as having no more data.
     */
    var pageSize = 20
    var adapter: BaseQuickAdapter<AnalyseDeductionModel, EasyHolder<AnalyseDeductionModel>>? = null
    /**
     * Decides which search field receives the typed text. The initial value matches no branch of
     * the when, so text typed under it goes to searchPhone through the else branch.
     */
    var selSearchType: String? = "房间号"
    /**
     * Switching the search type clears all four search values, so only the current type's field is
     * filled from new typing.
     */
    var searchSettleNo: String? = null
    var searchCardNo: String? = null
    private var searchPhone: String? = null
    private var searchName: String? = null
    /**
     * Null means no payment filter: no id is sent, and the label shows the all-methods text.
     */
    var selPayment: ResPaymentTypeListModel.RetData? = null
    private var dataSummary: RetAnalyseDeductionSummaryModel? = null
    /**
     * Flipped only when the expand/collapse animation ends, and read by renderHeaderUi to choose
     * the list height after a reload.
     */
    var isPaymentExpanded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 顶部适配status bar
        val layoutActionBarParams = findViewById<LinearLayoutCompat>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams
        // The top margin equals the status bar height, so the action bar starts below it.
        layoutActionBarParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<LinearLayoutCompat>(R.id.layoutActionBar).layoutParams = layoutActionBarParams

        findViewById<AppCompatTextView>(R.id.baseBackView).onClick { onBackPressedDispatcher.onBackPressed() }

        // Seeded here, before autoRefresh is called further down, because loadData reads these
        // lateinit fields.
        sTime = findViewById<DateTimeRangeDarkView>(R.id.view_time_range).fromDateTime
        eTime = findViewById<DateTimeRangeDarkView>(R.id.view_time_range).toDateTime
        // While a refresh is already running, loadData is called at once instead of autoRefresh.
        // Otherwise autoRefresh shows the refresh header, and its listener calls loadData with the
        // new range.
        findViewById<DateTimeRangeDarkView>(R.id.view_time_range).onDateTimeRange = { start, end ->
            sTime = start
            eTime = end
            if (findViewById<SmartRefreshLayout>(R.id.view_refresh).isRefreshing) loadData()
            else findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        }

        // 门店选择
        findViewById<AppCompatTextView>(R.id.view_org_name).text = getOrg(this)?.orgName ?: getUser(this).orgName ?: ""
        findViewById<ShadowLayout>(R.id.layout_org_name).onClick {
            // The callback rereads the store name, preferring getOrg over the user's orgName and
            // falling back to an empty string, then reloads.
            authReportCheck("APP_YYFX_GL", true) {
                findViewById<AppCompatTextView>(R.id.view_org_name).text =
                    getOrg(this@AnalyseDeductionActivity)?.orgName ?: getUser(this@AnalyseDeductionActivity).orgName ?: ""
                if (findViewById<SmartRefreshLayout>(R.id.view_refresh).isRefreshing) loadData()
                else findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }

        // 支付方式选择
        findViewById<ShadowLayout>(R.id.layout_pay_way).onClick {
            pickerPayment(2, selPayment) { select ->
                selPayment = if (select?.name == "全部") null else select
                findViewById<AppCompatTextView>(R.id.view_pay_way).text = selPayment?.name ?: "全部支付方式"
                if (findViewById<SmartRefreshLayout>(R.id.view_refresh).isRefreshing) loadData()
                else findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }

        // 搜索
        findViewById<AppCompatTextView>(R.id.item_search_type).onClick {
            pickerSearchType(selSearchType) { select ->
                if (selSearchType != select) {
                    selSearchType = select
                    findViewById<AppCompatTextView>(R.id.item_search_type).text = selSearchType ?: "手机号"
                    searchSettleNo = null
                    searchCardNo = null
                    searchPhone = null
                    searchName = null
                    findViewById<AppCompatEditText>(R.id.item_search_text).setHint("请输入${selSearchType ?: "手机号"}")
                    findViewById<AppCompatEditText>(R.id.item_search_text).setText(null)
                }
            }
        }
        // Typed text is stored 300 ms after the last change, but no reload happens here; the
        // search button triggers it.
        sub(findViewById<AppCompatEditText>(R.id.item_search_text).getChangeFlow().debounce(300)) {
            when (selSearchType) {
                "手机号" -> searchPhone = this
                "流水号" -> searchSettleNo = this
                "会员卡号" -> searchCardNo = this
                "会员名称" -> searchName = this
                else -> searchPhone = this
            }
        }
        findViewById<ShadowLayout>(R.id.item_search).onClick {
            if (findViewById<SmartRefreshLayout>(R.id.view_refresh).isRefreshing) loadData()
            else findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
        }


        // 请求刷新
        findViewById<SmartRefreshLayout>(R.id.view_refresh).apply {
            // A pull-to-refresh loads page 1 again, while a load-more appends the next page.
            setOnRefreshListener { loadData() }
            setOnLoadMoreListener { loadData(true) }
            autoRefresh()
        }

        // recycler view
        adapter = adapterCreate(R.layout.item_layout_analyse_reducation, emptyList<AnalyseDeductionModel>()) {
            // The data@ label lets the nested payment adapter reach the outer record's payments
            // list.
            onHasItem data@{
                setText(R.id.item_settle_no, getOe(snNo))
                setText(R.id.item_member_info, "${getOe(memberName)}：${getOe(memberPhone)}")
                setText(R.id.item_card_type, "卡号：${getOe(cardNo)}")
                setText(R.id.item_capital, "本金：${getMoney(reality)}")
                setText(R.id.item_donate, "赠金：${getMoney(donate)}")
                setText(R.id.item_integral, "积分：${getOe(integral)}")
                setText(R.id.item_org, "开卡门店：${getOe(corsOrgName)}")
                setText(R.id.item_cashier, "操作人：${getOe1(optName)}(${getOe(optCode)})")
                setText(R.id.item_time, "操作时间：${getOe(optTime)}")
                // Each row builds its own adapter over the record's payments inside that row's
                // item_list_payment.
                adapterCreate(R.layout.item_layout_pay_method, payments) {
                    onHasItem {
                        // the last payment (or a single one) gets no separator
                        if (this@data.payments?.size == 1 || (this@data.payments?.size ?: 1) - 1 == layoutPosition)
                            setText(R.id.item_pay, getOe(name) + getMoney(amount))
                        else
                            setText(R.id.item_pay, getOe(name) + getMoney(amount) + " / ")
                    }
                }.withRecyclerView(getView<RecyclerView>(R.id.item_list_payment))
            }
        }.withRecyclerView(findViewById<RecyclerView>(R.id.view_list)).withEmptyLayout(R.layout.empty_data_img2)

        hideParentSoftKeyboard(findViewById<NestedScrollView>(R.id.view_scroll))
    }

    private fun loadData(isLoadMore: Boolean = false) {
        // Both bounds are reparsed and shown to the minute, dropping the seconds.
        findViewById<AppCompatTextView>(R.id.view_time).text = "%s 至 %s".format(
            formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime)),
            formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        )

        if (isLoadMore) pageIndex++ else pageIndex = 1
        // Clears the end-of-list state, so after a refresh load-more works again even if an
        // earlier page had reached the end.
        findViewById<SmartRefreshLayout>(R.id.view_refresh).setNoMoreData(false)

        // Example with pageSize 20: a load-more returning 12 rows appends them and ends with no
        // more data, while 20 rows leaves load-more enabled. Null data ends a load-more as no more
        // data, and ends a refresh without touching the list.
        val completeLoad: (RetAnalyseDeductionModel?) -> Unit = { model ->
            if (model?.data != null) {
                if (isLoadMore) {
                    adapter?.addData(model.data!!)
                    if (model.data!!.size < pageSize) findViewById<SmartRefreshLayout>(R.id.view_refresh).finishLoadMoreWithNoMoreData() else findViewById<SmartRefreshLayout>(R.id.view_refresh).finishLoadMore()
                } else {
                    adapter?.setList(model.data!!)
                    findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
                }
            } else {
                if (isLoadMore) findViewById<SmartRefreshLayout>(R.id.view_refresh).finishLoadMoreWithNoMoreData()
                else findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
            }
        }

        // Totals depend only on the filters, not the page, so the summary is fetched only on a
        // fresh load.
        if (!isLoadMore) {
            sub(netClient.getAnalyseDeductionSummary(searchCardNo, searchName, searchPhone, searchSettleNo, selPayment?.id, sTime, eTime)) {
                dataSummary = retData
                renderHeaderUi()
            }
        }

        // Sends the same filters as the summary plus the current page.
        sub(netClient.getAnalyseDeductionList(searchCardNo, searchName, searchPhone, searchSettleNo, selPayment?.id, sTime, eTime, pageIndex, pageSize)) { completeLoad(retData) }
    }

    /**
     * Rebuilds the header adapter and rebinds the expand button on every summary load.
     */
    private fun renderHeaderUi() {
        findViewById<AppCompatTextView>(R.id.item_total_pay).setText(getMoney(dataSummary?.payments?.total))
        findViewById<AppCompatTextView>(R.id.item_total).setText(getMoney(dataSummary?.stored?.total))
        findViewById<AppCompatTextView>(R.id.item_capital).setText("本金：${getMoney(dataSummary?.stored?.reality)}")
        findViewById<AppCompatTextView>(R.id.item_donate).setText("赠金：${getMoney(dataSummary?.stored?.donate)}")
        adapterCreate(R.layout.item_layout_header_pay_method, dataSummary?.payments?.items) {
            onHasItem {
                setText(R.id.item_pay_name, getOe(name))
                setText(R.id.item_pay_amount, getMoney(amount))
            }
        }.withRecyclerView(findViewById<RecyclerView>(R.id.item_list_payment)).withEmptyLayout(R.layout.empty_data_2)

        // An empty or null list counts as one row, so the empty layout still gets one row's
        // height. Examples: 0 items give 1 row (21dp), and 5 items give 63dp collapsed or 105dp
        // expanded.
        val realPaymentCount = if ((dataSummary?.payments?.items?.size ?: 1) == 0) 1 else
            dataSummary?.payments?.items?.size ?: 1
        findViewById<RecyclerView>(R.id.item_list_payment).layoutParams.height = if (realPaymentCount <= 3 || isPaymentExpanded) realPaymentCount * getDp(21) else 3 * getDp(21)
        // The toggle appears only when there are more rows than the three-row cap.
        findViewById<AppCompatTextView>(R.id.item_more).visibility = if (realPaymentCount <= 3) View.GONE else View.VISIBLE
        findViewById<AppCompatTextView>(R.id.item_more).text = if (isPaymentExpanded) "收缩" else "展开"
        // This handler captures the realPaymentCount of this render, so it is rebound on each
        // summary load.
        findViewById<AppCompatTextView>(R.id.item_more).onClick {
            // The animation starts from the current height rather than a fixed value.
            val from = findViewById<RecyclerView>(R.id.item_list_payment).layoutParams.height
            val to = if (isPaymentExpanded) 3 * getDp(21) else realPaymentCount * getDp(21)
            ValueAnimator.ofInt(from, to).apply {
                duration = 250
                addUpdateListener { anim ->
                    findViewById<RecyclerView>(R.id.item_list_payment).layoutParams.height = anim.animatedValue as Int
                    findViewById<RecyclerView>(R.id.item_list_payment).requestLayout()
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {}
                    override fun onAnimationEnd(p0: Animator) {
                        // The state and label change only after the height animation finishes.
                        isPaymentExpanded = !isPaymentExpanded
                        findViewById<AppCompatTextView>(R.id.item_more).text = if (isPaymentExpanded) "收缩" else "展开"
                    }

                    override fun onAnimationCancel(p0: Animator) {}
                    override fun onAnimationRepeat(p0: Animator) {}
                })
                start()
            }
        }
        // The height was set directly on layoutParams above, so a layout pass is requested for it
        // to take effect.
        findViewById<RecyclerView>(R.id.item_list_payment).requestLayout()
    }
}

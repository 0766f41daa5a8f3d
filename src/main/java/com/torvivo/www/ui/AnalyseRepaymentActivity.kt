/*
 * Shows a paged list of member repayment records under a header of totals per payment method,
 * filtered by a time range, the organisation, a payment method and one search value whose meaning
 * depends on the chosen search type. Every filter change either calls loadData directly while a
 * refresh is already running or starts one with autoRefresh, whose listener calls loadData.
 * loadData fetches the summary only for page one and always fetches the list page, so the search
 * fields, sTime/eTime, selPayment and pageIndex are shared state read by each request.
 * renderHeaderUi sizes the payment-total list, and pickerSearchType supplies the dialog that sets
 * selSearchType.
 */
package com.torvivo.www.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseRepaymentModel
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.net.model.RetAnalyseRepaymentModel
import com.torvivo.www.net.model.RetAnalyseRepaymentSummaryModel
import com.torvivo.www.net.model.getOrg
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authReportCheck
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.hideParentSoftKeyboard
import com.torvivo.www.utils.money
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.oe1
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.picker.ItemNameCheckable
import com.torvivo.www.utils.picker.pickerPayment
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.toCheckableItems
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.activity_analyse_repayment.*
import kotlinx.coroutines.flow.debounce

class AnalyseRepaymentActivity : BaseActivity(R.layout.activity_analyse_repayment) {

    /**
     * The starting value is none of the four labels the search-type picker offers, so until the
     * user picks one, typed text reaches the else branch below and is stored as searchPhone.
     */
    var selSearchType: String? = "房间号"
    var searchCardNo: String? = null
    private var searchName: String? = null
    private var searchPhone: String? = null
    var searchSettleNo: String? = null

    /**
     * Both times are assigned from view_time_range in onCreate before the first autoRefresh, which
     * loadData needs because it parses them.
     */
    private lateinit var sTime: String
    private lateinit var eTime: String

    var selPayment: ResPaymentTypeListModel.RetData? = null

    /**
     * Pages are 1-based: a refresh resets this to 1 and each load-more adds one before the
     * request.
     */
    private var pageIndex = 1
    /**
     * Also the end-of-data threshold: a load-more page with fewer rows than this stops further
     * loading.
     */
    var pageSize = 20
    var adapter: BaseQuickAdapter<AnalyseRepaymentModel, EasyHolder<AnalyseRepaymentModel>>? = null
    /**
     * Written only by the summary response and read only by renderHeaderUi.
     */
    private var dataSummary: RetAnalyseRepaymentSummaryModel? = null
    /**
     * Flipped only when the expand/collapse animation ends, so a click during an animation still
     * sees the old state.
     */
    var isPaymentExpanded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pushes the action bar down by the status bar height so it is not drawn under the status
        // bar.
        findViewById<LinearLayoutCompat>(R.id.layoutActionBar).updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = StatusBarUtil.shared().getStatusBarHeight(this@AnalyseRepaymentActivity)
        }

        findViewById<AppCompatTextView>(R.id.baseBackView).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        sTime = view_time_range.fromDateTime
        eTime = view_time_range.toDateTime
        // The lambda parameters shadow the fields, hence the this. assignments.
        view_time_range.onDateTimeRange = { sTime, eTime ->
            this.sTime = sTime
            this.eTime = eTime
            if (view_refresh.isRefreshing) {
                loadData()
            } else {
                view_refresh.autoRefresh()
            }
        }

        // Prefers the selected organisation's name, then the user's own, then an empty label.
        view_org_name.text = getOrg()?.orgName ?: getUser().orgName ?: ""
        layout_org_name.onClick {
            // The block runs only if authReportCheck allows it with this code; it rereads the
            // organisation name and reloads.
            authReportCheck("APP_YYFX_GL", true) {
                view_org_name.text = getOrg()?.orgName ?: getUser().orgName ?: ""
                if (view_refresh.isRefreshing) {
                    loadData()
                } else {
                    view_refresh.autoRefresh()
                }
            }
        }

        layout_pay_way.onClick {
            pickerPayment(2, selPayment) {
                // The picker entry named "全部" clears the filter, so paymentId is sent as null.
                selPayment = if (it?.name == "全部") null else it
                view_pay_way.text = selPayment?.name ?: "全部支付方式"
                if (view_refresh.isRefreshing) {
                    loadData()
                } else {
                    view_refresh.autoRefresh()
                }
            }
        }

        item_search_type.onClick {
            pickerSearchType(selSearchType) {
                // Picking the current type again does nothing, keeping the typed text.
                if (selSearchType == it) {
                    return@pickerSearchType
                }
                selSearchType = it
                item_search_type.text = selSearchType ?: "手机号"
                // All four values are cleared along with the field, so a value typed under the old
                // type is not sent under the new one.
                searchSettleNo = null
                searchCardNo = null
                searchPhone = null
                searchName = null
                item_search_text.hint = "请输入${selSearchType ?: "手机号"}"
                item_search_text.setText(null)
            }
        }

        // The typed text goes into the field that matches the selected search type
        item_search_text.changeFlow.debounce(300).sub {
            when (selSearchType) {
                "手机号" -> {
                    searchPhone = this
                }
                "流水号" -> {
                    searchSettleNo = this
                }
                "会员卡号" -> {
                    searchCardNo = this
                }
                "会员名称" -> {
                    searchName = this
                }
                else -> {
                    searchPhone = this
                }
            }
        }

        // Searching only reloads; it uses whatever values the debounced text flow has stored so
        // far.
        item_search.onClick {
            if (view_refresh.isRefreshing) {
                loadData()
            } else {
                view_refresh.autoRefresh()
            }
        }

        // Pull-to-refresh loads page one; pulling up loads the next page.
        view_refresh.setOnRefreshListener { loadData() }
        view_refresh.setOnLoadMoreListener { loadData(true) }
        view_refresh.autoRefresh()

        // Each row binds its own inner adapter over that record's payments into the row's
        // item_list_payment list.
        adapter =
            adapterCreate<AnalyseRepaymentModel>(R.layout.item_layout_analyse_repayment, emptyList()) {
                onHasItem repayment@{
                    setText(R.id.item_settle_no, snNo.oe)
                    setText(
                        R.id.item_member_info,
                        memberName.oe + "：" + memberPhone.oe
                    )
                    setText(R.id.item_card_type, "卡号：" + cardNo.oe)
                    setText(R.id.item_repayment_amount, "还款金额：" + pay.money)
                    setText(R.id.item_org, "开卡门店：" + corsOrgName.oe)
                    setText(
                        R.id.item_cashier,
                        "操作人：" + optName.oe1 + "(" + optCode.oe + ")"
                    )
                    setText(R.id.item_time, "操作时间：" + optTime.oe)

                    adapterCreate(R.layout.item_layout_pay_method, payments) {
                        // With three payments, positions 0 and 1 get " / " and position 2 (size
                        // minus one) gets none; with one payment no separator is added.
                        onHasItem {
                            // Separator after every payment except a single one or the last one
                            setText(
                                R.id.item_pay,
                                name.oe + amount.money + if (this@repayment.payments?.size != 1 && (this@repayment.payments?.size
                                        ?: 1) - 1 != layoutPosition
                                ) " / " else ""
                            )
                        }
                    }.withRecyclerView(getView(R.id.item_list_payment))
                }
            }.withRecyclerView(view_list).withEmptyLayout(R.layout.empty_data_img2)

        // Lets taps on view_scroll dismiss the soft keyboard.
        hideParentSoftKeyboard(view_scroll)
    }

    private fun loadData(isLoadMore: Boolean = false) {
        // The times are stored with seconds; the label shows them to the minute.
        val startText = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime))
        val endText = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        view_time.text = "%s 至 %s".format(startText, endText)

        if (isLoadMore) {
            pageIndex++
        } else {
            pageIndex = 1
        }
        // Clears any earlier end-of-data state so pulling up works again after a refresh or a new
        // page request.
        view_refresh.setNoMoreData(false)

        // On a refresh, null data leaves the current rows in place and only ends the refresh; on a
        // load-more, null data is treated as the end of the list.
        val completeLoad = { resData: RetAnalyseRepaymentModel? ->
            resData?.data?.let {
                if (isLoadMore) {
                    adapter?.addData(it)
                    // With pageSize 20, a page of 13 rows ends loading and a page of 20 allows
                    // another pull; a refresh never sets the end state, however short the page.
                    if (it.size < pageSize) {
                        view_refresh.finishLoadMoreWithNoMoreData()
                    } else {
                        view_refresh.finishLoadMore()
                    }
                } else {
                    adapter?.setList(it)
                    view_refresh.finishRefresh()
                }
            } ?: run {
                if (isLoadMore) {
                    view_refresh.finishLoadMoreWithNoMoreData()
                } else {
                    view_refresh.finishRefresh()
                }
            }
        }

        // The summary takes no page arguments, so a load-more leaves the header as it was.
        if (!isLoadMore) {
            getNetClient().getAnalyseRepaymentSummary(
                cardNo = searchCardNo,
                memberName = searchName,
                memberPhone = searchPhone,
                snNo = searchSettleNo,
                paymentId = selPayment?.id,
                sTime = sTime,
                eTime = eTime,
            ).sub {
                dataSummary = retData

                renderHeaderUi()
            }

        }

        // Sends the same filters as the summary plus the page number and size.
        getNetClient().getAnalyseRepaymentList(
            cardNo = searchCardNo,
            memberName = searchName,
            memberPhone = searchPhone,
            snNo = searchSettleNo,
            paymentId = selPayment?.id,
            sTime = sTime,
            eTime = eTime,
            page = pageIndex,
            pageSize = pageSize
        ).sub {
          completeLoad(retData)
        }
    }

    /**
     * Rebuilds the header list on every summary response and sizes it at 21dp per row.
     */
    private fun renderHeaderUi() {
        findViewById<AppCompatTextView>(R.id.item_total_pay).text = dataSummary?.payments?.total.money
        adapterCreate(
            R.layout.item_layout_header_pay_method,
            dataSummary?.payments?.items) {
        onHasItem {
            setText(R.id.item_pay_name, name.oe)
            setText(R.id.item_pay_amount, amount.money)
        } }.withRecyclerView(findViewById(R.id.item_list_payment)).withEmptyLayout(R.layout.empty_data_2)
        // Null items count as 1 and an empty list is raised to 1, so the empty layout still gets
        // one row of height.
        val count = dataSummary?.payments?.items?.size ?: 1
        val rowCount = if (count == 0) 1 else count
        // At most three rows are shown while collapsed
        findViewById<RecyclerView>(R.id.item_list_payment).layoutParams.height =
            if (rowCount <= 3) { 21.dp * rowCount } else if (isPaymentExpanded) { 21.dp * rowCount } else { 21.dp * 3 }
        // The toggle appears only with more than three rows; the collapsed height is never larger
        // than the full one.
        findViewById<AppCompatTextView>(R.id.item_more).visibility = if (rowCount > 3) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(R.id.item_more).text = if (isPaymentExpanded) { "收缩" } else { "展开" }
        // This listener is set again on every render, so rowCount always comes from the latest
        // summary.
        findViewById<AppCompatTextView>(R.id.item_more).onClick {
            // Animates from the current height to the other state's height; with 5 rows,
            // collapsing goes to 63dp and expanding to 105dp.
            ValueAnimator.ofInt(findViewById<RecyclerView>(R.id.item_list_payment).layoutParams.height, if (isPaymentExpanded) { 21.dp * 3 } else { 21.dp * rowCount }).apply {
                duration = 250L
                addUpdateListener {
                    findViewById<RecyclerView>(R.id.item_list_payment).layoutParams.height = it.animatedValue as Int
                    findViewById<RecyclerView>(R.id.item_list_payment).requestLayout()
                }
                addListener(object: Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }
                    override fun onAnimationEnd(animation: Animator) {
                        // The flag and label change only after the animation, so the next click
                        // targets the opposite height.
                        isPaymentExpanded = !isPaymentExpanded
                        findViewById<AppCompatTextView>(R.id.item_more).text = if (isPaymentExpanded) { "收缩" } else { "展开" }
                    }
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }.start()
        }
        // The height was set directly on layoutParams above, so a layout pass is requested for it
        // to take effect.
        findViewById<RecyclerView>(R.id.item_list_payment).requestLayout()
    }

}

/**
 * Opens a single-choice dialog of four search-type labels and passes the checked label's name to
 * block when the user submits.
 */
fun AnalyseRepaymentActivity.pickerSearchType(defaultType: String? = null, block: (String) -> Unit) {
	// The dialog is given a height of getDp(267).
	pickerTitle(R.layout.simple_rv_vertical, "搜索类型", getDp(267)) {
		findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
		val searchTypes = listOf(
			"手机号",
			"会员卡号",
			"会员名称",
			"流水号"
		).toCheckableItems
		// With no preselection the first label starts checked. Otherwise only a label whose name
		// equals defaultType is checked, so a defaultType matching no label leaves all unchecked
		// and submit never calls block.
		if (defaultType == null) {
			searchTypes.firstOrNull()?.checked = true
		} else {
			searchTypes.forEachIndexed { _, itemNameCheckable -> itemNameCheckable.checked = itemNameCheckable.name == defaultType }
		}
		
		// Checked rows are shown in the highlight colours and other rows in grey on white;
		// clicking a row calls checkSingle.
		val adapter = adapterCreate<ItemNameCheckable>(
			R.layout.picker_item_layout_org, searchTypes
		) {
			onHasItem {
				setText(R.id.item_name, getOe(name))
				setTextColor(R.id.item_name, Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B"))
				setBackgroundColor(com.saas.xyu.R.id.layout_content, Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF"))
			}
			onItemClick {
				checkSingle()
			}
			// On submit, hands the checked entry's name to block
			onSubmitDismiss {
				searchTypes.firstOrNull { it.checked }?.let { block(it.name) }
			}
		}
		// Binds the adapter to the RecyclerView inside the dialog layout.
		adapter.withRecyclerView(findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical))
	}
}

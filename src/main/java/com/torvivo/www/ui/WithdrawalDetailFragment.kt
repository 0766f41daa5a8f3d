/*
 * Lists withdrawal records page by page for one status filter, loaded from getWithdrawalList into
 * a RecyclerView inside a SmartRefreshLayout. onViewCreated builds the adapter, connects
 * pull-to-refresh and load-more to loadData, then starts the first load. loadData sets pageIndex
 * before each request, and completeLoad either replaces or appends rows and tells the refresh
 * layout how the load ended. The filter is read from the fragment arguments whenever it is needed,
 * so the request and every row's status badge use the same value.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.WithdrawalModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.subtract
import com.torvivo.www.utils.getLastFourDigits
import com.torvivo.www.utils.getOe
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * status is only copied into the arguments by init; the rest of the class reads the filter through
 * filterStatus, not this property.
 */
class WithdrawalDetailFragment(val status: Int? = null) :
    BaseFragment(R.layout.fragment_withrawal_detail) {

    init {
        // Kept in the arguments, which a fragment recreated by the system gets back.
        if (status != null) arguments = Bundle().apply { putInt("key_obj", status) }
    }

    /**
     * One-based page number of the latest request; loadData changes it before the request is sent.
     */
    private var pageIndex = 1
    // The list filter; null, with no arguments, lists every status.
    private val filterStatus get() = getDataInt()
    /**
     * Page length sent with each request, and also the threshold completeLoad uses to decide
     * whether more pages remain.
     */
    var pageSize = 20
    /**
     * Backing list given to the adapter when it is created; later changes go through
     * adapter.setList and addData.
     */
    private var dataList: MutableList<WithdrawalModel> = ArrayList()
    var adapter: BaseQuickAdapter<WithdrawalModel, EasyHolder<WithdrawalModel>>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = adapterCreate(R.layout.item_layout_withrawal_detail, dataList) {
            onHasItem {
                // applyTime is parsed with a pattern that includes seconds and reformatted without
                // them, so the row shows the date, hours and minutes only.
                setText(
                    R.id.text_date,
                    formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", applyTime))
                )
                setText(
                    R.id.text_withrawal_info,
                    "提现${getMoney(applyAmount)}-手续费${getMoney(applyAmount.subtract(realAmount))}"
                )

                // A null way counts as not offline, so the row falls back to the bank-card text.
                val isOfflineDisposal = (way != null && way == 1) //是否是线下处理
                setText(
                    com.saas.xyu.R.id.text_bank_Info,
                    if (isOfflineDisposal)
                        "已线下处理"
                    else
                        "到账银行卡:(${bankCardNumber.getOe().getLastFourDigits()})"
                )
                setText(R.id.text_arrive_amount, getMoney(realAmount))
                setText(R.id.text_reason, remark.getOe()) //驳回原因
                // setGone is passed true for every filter except 4, null included, so the reason
                // row appears only in the list filtered by 4.
                setGone(R.id.layout_reason, (filterStatus == null || filterStatus != 4))//是否驳回
                setVisible(R.id.layout_hint, (isOfflineDisposal))//线下处理原因
                setClick(R.id.layout_hint) {
                    showToast(remark ?: "", Toast.LENGTH_LONG)
                }
                // The badge follows filterStatus, not a field of the record, so every row in one
                // fragment gets the same label and colours; null and values not listed, such as 1,
                // take the else branch, the only one with coloured text on a light background.
                when (filterStatus) {
                    0 -> {
                        setText(R.id.text_status, "结算中")
                        setTextColor(R.id.text_status, Color.parseColor("#FFFFFF"))
                        setBackgroundColor(R.id.text_status, Color.parseColor("#FF4142"))
                    }
                    2 -> {
                        setText(R.id.text_status, "待到账")
                        setTextColor(R.id.text_status, Color.parseColor("#FFFFFF"))
                        setBackgroundColor(R.id.text_status, Color.parseColor("#F5D440"))
                    }
                    3 -> {
                        setText(R.id.text_status, "已到账")
                        setTextColor(R.id.text_status, Color.parseColor("#FFFFFF"))
                        setBackgroundColor(R.id.text_status, Color.parseColor("#00BD7E"))
                    }
                    4 -> {
                        setText(R.id.text_status, "已驳回")
                        setTextColor(R.id.text_status, Color.parseColor("#FFFFFF"))
                        setBackgroundColor(R.id.text_status, Color.parseColor("#4668FA"))
                    }
                    5 -> {
                        setText(R.id.text_status, "待处理")
                        setTextColor(R.id.text_status, Color.parseColor("#FFFFFF"))
                        setBackgroundColor(R.id.text_status, Color.parseColor("#4E47BB"))
                    }
                    6 -> {
                        setText(R.id.text_status, "到账失败")
                        setTextColor(R.id.text_status, Color.parseColor("#FFFFFF"))
                        setBackgroundColor(R.id.text_status, Color.parseColor("#FF4142"))
                    }
                    7 -> {
                        setText(R.id.text_status, "分账失败")
                        setTextColor(R.id.text_status, Color.parseColor("#FFFFFF"))
                        setBackgroundColor(R.id.text_status, Color.parseColor("#FBA057"))
                    }
                    8 -> {
                        setText(R.id.text_status, "待划款")
                        setTextColor(R.id.text_status, Color.parseColor("#FFFFFF"))
                        setBackgroundColor(R.id.text_status, Color.parseColor("#F5D440"))
                    }
                    9 -> {
                        setText(R.id.text_status, "划款中")
                        setTextColor(R.id.text_status, Color.parseColor("#FFFFFF"))
                        setBackgroundColor(R.id.text_status, Color.parseColor("#00BD7D"))
                    }
                    else -> {
                        setText(R.id.text_status, "待审核")
                        setTextColor(R.id.text_status, Color.parseColor("#5646EF"))
                        setBackgroundColor(R.id.text_status, Color.parseColor("#EAE8FF"))
                    }
                }
            }
        }.withRecyclerView(
            requireView().findViewById<RecyclerView>(R.id.view_list)
        )
        requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData(false)//false刷新
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnLoadMoreListener {
            loadData(true)//true加载更多
        }
        loadData(false)//false刷新
    }

    /**
     * Refresh resets to page 1 and load-more advances by one page, so two load-mores after a
     * refresh request page 3.
     */
    private fun loadData(isLoadMore: Boolean) {
        if (isLoadMore) {
            pageIndex += 1
        } else {
            pageIndex = 1
        }
        // Clears any earlier no-more-data state, so load-more can trigger again after a refresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).setNoMoreData(false)
        // The block reads retData?.data with a plain let, so a missing body still reaches
        // completeLoad, as null, instead of being skipped.
        sub(getNetClient().getWithdrawalList(filterStatus, pageIndex, pageSize), block = {
            retData?.data.let {
                completeLoad(it, isLoadMore)
            }
        })
    }

    /**
     * Ends the refresh or load-more that loadData started; each branch calls exactly one finish
     * method on the refresh layout.
     */
    private fun completeLoad(
        itemList: List<WithdrawalModel>?,
        isLoadMore: Boolean
    ) {
        if (itemList != null) {
            if (isLoadMore) {
                adapter?.addData(itemList)
                // A short page marks the end: with pageSize 20, a page of 12 items stops further
                // load-more, while exactly 20 keeps it enabled.
                if (itemList.size < pageSize) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishLoadMoreWithNoMoreData()//将不会再次触发加载更多事件
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishLoadMore()
                }
            } else {
                // The empty view is set before setList, so a refresh that returns no rows shows
                // the placeholder; refresh does not compare against pageSize, so load-more stays
                // enabled afterwards.
                adapter?.setEmptyView(R.layout.empty_data_img2)
                adapter?.setList(itemList)
                requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
            }
        } else {
            // On load-more a null result stops further load-more; on refresh it keeps the current
            // rows and only sets the empty view.
            if (isLoadMore) {
                requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishLoadMoreWithNoMoreData()//将不会再次触发加载更多事件
            } else {
                adapter?.setEmptyView(R.layout.empty_data_img2)
                requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
            }
        }
    }
}

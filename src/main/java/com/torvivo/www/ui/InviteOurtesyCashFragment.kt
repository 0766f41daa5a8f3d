/*
 * Shows invite cashback totals and a per-consumption commission list for a chosen time range,
 * loaded from the network client. onViewCreated builds a two-type adapter, seeds the range from
 * the date picker and wires refresh. loadData then fills the summary text views and rebuilds the
 * list with one header row followed by detail rows.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.InviteCashModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.multiItemAdapterCreate
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import kotlinx.android.synthetic.main.fragment_invite_ourtesy_cash.*

class InviteOurtesyCashFragment : BaseFragment(R.layout.fragment_invite_ourtesy_cash){
    // Rebuilt on every successful load; index 0 is always the header row.
    private var dataList = mutableListOf<InviteCashModel>()

    private var adapter: BaseQuickAdapter<InviteCashModel, EasyHolder<InviteCashModel>>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Item type 0 uses the detail layout and type 1 the header layout, so itemType on each
        // model picks its row.
        adapter = multiItemAdapterCreate(
            arrayOf(
                0 to R.layout.item_layout_invite_cash,
                1 to R.layout.header_layout_invite_cash,
            ), dataList
        ) {
            onHasItem {
                val model = this
                // 头
                if (model.itemType == 1) {
                    setText(R.id.text_cashback_total, getMoney(model.total))
                    setText(R.id.text_pending_amount, "¥${getMoney(model.pendingAmount)}")
                    setText(R.id.text_already_amount, "¥${getMoney(model.alreadyAmount)}")
                    return@onHasItem
                }
                setText(R.id.text_info, "消费人：${getOe(model.inviteeName)}")
                setText(R.id.text_card_no, "消费卡号：${getOe(model.inviteeCardNo)}")
                setText(R.id.text_org, "消费门店：${getOe(model.orgName)}")
                setText(R.id.text_time, "消费时间：${getOe(model.cTime)}")
                setText(R.id.text_comm, "¥${getOe(model.amount)}")
                // A withdrawalState of 0 gets the pending label and first colour; any other value,
                // including unset ones, gets the other label and colour.
                setText(
                    R.id.text_state,
                    if (model.withdrawalState == 0) "待提现" else "已提现"
                )
                setBackgroundColor(
                    R.id.text_state,
                    Color.parseColor(if (model.withdrawalState == 0) "#7ED321" else "#D0021B")
                )
            }
        }.withRecyclerView(rv_content)
        // Seeded before the first loadData call so the initial request already has a range.
        sTime = view_date_time.fromDateTime
        eTime = view_date_time.toDateTime
        // autoRefresh fires the refresh listener below, so a new range reloads through loadData.
        view_date_time.onDateTimeRange = { from, to ->
            sTime = from
            eTime = to
            view_refresh.autoRefresh()
        }
        view_refresh.setOnRefreshListener {
            loadData()
        }
        loadData()
        layout_customer.onClick {
            jump(InviteOurtesyCustomerActivity::class.java)
        }
    }

    // Expected in "yyyy-MM-dd HH:mm:ss" form, as loadData parses them.
    private var sTime: String? = null
    private var eTime: String? = null

    private fun loadData() {
        // 客户概览
        sub(getNetClient().getInviteCashSummary()) {
            text_pending_amount.text = getMoney(retData?.pendingAmount)
            text_total_amount.text = "¥${getMoney(retData?.alreadyAmount)}"
            // Zero decimals, e.g. a total of 12.0 shows as "12".
            text_customer_count.text = String.format("%.0f", getOe(retData?.total))
        }
        // Reformatting drops the seconds, e.g. "… 10:30:45" displays as "… 10:30".
        val from = formatDate("yyyy-MM-dd HH:mm" ,parseDate("yyyy-MM-dd HH:mm:ss" ,sTime))
        val to = formatDate("yyyy-MM-dd HH:mm" ,parseDate("yyyy-MM-dd HH:mm:ss" ,eTime))
        text_time_range.text = "$from 至 $to"
        // 获取佣金明细
        sub(getNetClient().getInviteCashCommList(sTime, eTime)) {
            // On failure the list is left as it was; the refresh indicator ends either way.
            if (isSuccess()) {
                dataList.clear()
                val summary = retData?.summary
                // A blank header model is added when summary is null, keeping the header at index
                // 0.
                if (summary != null) {
                    summary.itemType = 1
                    dataList.add(summary)
                } else {
                    val model = InviteCashModel()
                    model.itemType = 1
                    dataList.add(model)
                }
                dataList.addAll(retData?.items?: emptyList())
                adapter?.withEmptyLayout(R.layout.empty_data_img2)
                // The adapter receives a copy, so later clears of dataList do not alter its list
                // directly.
                adapter?.setNewInstance(mutableListOf<InviteCashModel>().apply { addAll(dataList) })
            }
            view_refresh.finishRefresh()
        }
    }
}

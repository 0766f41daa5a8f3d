/*
 * Lists commission records for a chosen time range, with a total amount and a count shown above
 * them. onViewCreated builds the row adapter and takes the starting range from the
 * DateTimeRangeRedView. It wires both range changes and pull-to-refresh to loadData, and also
 * calls loadData once directly. loadData requests the records for sTime and eTime, and on success
 * it replaces the summary and the list together.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.InviteCommModel
import com.torvivo.www.ui.model.InviteCommSummaryModel
import com.torvivo.www.ui.view.DateTimeRangeRedView
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 邀约体验会返余界面
 */
class InviteOurtesyComFragment : BaseFragment(R.layout.fragment_invite_ourtesy_com) {

    /**
     * Created in onViewCreated, so it is null before then, which is why later calls go through ?.
     */
    private var adapter: BaseQuickAdapter<InviteCommModel, EasyHolder<InviteCommModel>>? = null

    /**
     * Working list of rows: loadData clears and refills it, and the adapter is then handed a new
     * ArrayList built from it.
     */
    private var dataList: MutableList<InviteCommModel> = mutableListOf()

    private var summaryModel: InviteCommSummaryModel? = null


    /**
     * The range bounds sent with the request. Because they are lateinit, they must be set before
     * loadData first runs, as onViewCreated does before its direct call.
     */
    private lateinit var sTime: String
    private lateinit var eTime: String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = adapterCreate(R.layout.item_layout_invite_comm, dataList) {
            onHasItem {
                setText(com.saas.xyu.R.id.text_name, getOe(activityName))
                setText(R.id.text_info, buildString {
                    append("被邀请人：")
                    append(getOe(inviteeName))
                    append(" ")
                    append(inviteePhone)
                })
                setText(R.id.text_card, "卡号：${getOe(inviteeCardNo)}")
                setText(R.id.text_price, "活动售价：¥${getMoney(activityPrice)}")
                setText(com.saas.xyu.R.id.text_time, "充值时间：${getOe(cTime)}")
                setText(com.saas.xyu.R.id.text_comm, "¥${getMoney(amount)}")
            }
        }.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_content))
        sTime = requireView().findViewById<DateTimeRangeRedView>(R.id.view_date_time)!!.fromDateTime
        eTime = requireView().findViewById<DateTimeRangeRedView>(R.id.view_date_time)!!.toDateTime
        // A range picked in the view updates both bounds, then autoRefresh fires the refresh
        // listener so the new range is loaded under the refresh animation.
        requireView().findViewById<DateTimeRangeRedView>(R.id.view_date_time)!!
            .onDateTimeRange = { from, to ->
                sTime = from
                eTime = to
                requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh)!!
            .setOnRefreshListener { loadData() }
        // First load with the range read from the view above, without waiting for a refresh
        // gesture.
        loadData()
    }

    /**
     * Fills the header from summaryModel. When the summary is null, null is passed to getMoney and
     * getOe.
     */
    private fun initView() {
        requireView().findViewById<AppCompatTextView>(R.id.text_comm).text =
            "提成合计：¥${getMoney(summaryModel?.amount)}"
        requireView().findViewById<AppCompatTextView>(R.id.text_count).text =
            "数量：${getOe(summaryModel?.total)}"
    }

    private fun loadData() {
        // 格式化时间
        val displayFormat = "yyyy-MM-dd HH:mm"
        // The bounds are parsed with seconds and shown without them, while the request below still
        // sends the unformatted sTime and eTime strings.
        val sTimeText = formatDate(displayFormat, parseDate("yyyy-MM-dd HH:mm:ss", sTime))
        val eTimeText = formatDate(displayFormat, parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        requireView().findViewById<AppCompatTextView>(R.id.text_time_range).text =
            "$sTimeText 至 $eTimeText"
        sub(netClient.getInviteCommList(sTime, eTime)) {
            if (isSuccess()) {
                // Clearing first makes a refresh replace the rows instead of appending to them. On
                // failure this branch is skipped, so the old rows stay.
                dataList.clear()
                summaryModel = retData?.summary
                // summaryModel must be assigned before this call, because initView reads it.
                initView()
                dataList.addAll(retData?.items ?: emptyList())
                adapter?.withEmptyLayout(R.layout.empty_data_img2)
                // A copy is passed, so the adapter's data is a separate list from dataList.
                adapter?.setNewInstance(ArrayList(dataList))
            } else showToast(msg ?: "网络波动，请稍后重试")
            // Runs after both the success and failure branches, so the refresh indicator stops
            // either way.
            requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
    }
}

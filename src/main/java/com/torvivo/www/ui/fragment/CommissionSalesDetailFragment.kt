/*
 * Shows a list of commission sales records for a time range, optionally narrowed to certain item
 * categories. newInstance stores the range and category as arguments, and onCreate reads them
 * back. onViewCreated writes the range into the host activity's header, hooks pull-to-refresh to
 * loadData and makes the first load. Each load requests the records and refills the shared data
 * list with the filtered result. It then rebuilds the adapter through showData and ends the
 * refresh animation.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.CommissionSalesDetailModel
import com.torvivo.www.ui.CommissionSalesDetailActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getMoney
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class CommissionSalesDetailFragment : BaseFragment(R.layout.fragment_commission_tab_detail) {

    /**
     * The one list handed to the adapter; loadData clears and refills it in place on every load.
     */
    private val data = mutableListOf<CommissionSalesDetailModel>()

    private var sTime: String? = null
    private var eTime: String? = null
    /**
     * 0 or any value other than 1 and 2 leaves the list unfiltered.
     */
    private var category: Int = 0
    /**
     * Overwritten before each request, so its starting value is only a fallback.
     */
    private var timeChannel = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            sTime = it.getString("sTime")
            eTime = it.getString("eTime")
            category = it.getInt("category", 0)
        }
    }

    /**
     * The time label lives in the activity layout, so it is set only when the host is
     * CommissionSalesDetailActivity; null times print as "null - null".
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as? CommissionSalesDetailActivity)?.findViewById<AppCompatTextView>(R.id.view_time_range)?.text =
            "$sTime - $eTime"
        view.findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener { loadData() }
        loadData()
    }

    private fun loadData() {
        // Read again on every load, so a changed stored "key_channel" value takes effect on the
        // next refresh (default 1).
        timeChannel = getMe().getShp().getInt("key_channel", 1)
        sub(
            netClient.getCommissionSalesDetail(sTime, eTime, timeChannel),
            {
                // Clearing first keeps repeated refreshes from stacking duplicate rows.
                data.clear()
                // A null result counts as no records, which shows the empty layout.
                val all = retData ?: emptyList()
                // category 1: items of category 1 or 2, category 2: items of category 3, otherwise all
                val filtered = when (category) {
                    1 -> all.filter { m -> m.itemCategory == 1 || m.itemCategory == 2 }
                    2 -> all.filter { m -> m.itemCategory == 3 }
                    else -> all
                }
                data.addAll(filtered)
                showData()
                requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
            }
        )
    }

    private fun showData() {
        val adapter = adapterCreate(R.layout.item_commission_sales_detail, data) {
            onHasItem {
                // Clock icons apply only to categories 1 and 2: for example, itemCategory 2 with
                // clockType 4 gives ic_clock_add, clockType 5 falls back to ic_clock_wheel, and
                // itemCategory 3 gives ic_product.
                val resId = when (itemCategory) {
                    1, 2 -> when (clockType) {
                        2 -> R.mipmap.ic_clock_point
                        3 -> R.mipmap.ic_clock_call
                        4 -> R.mipmap.ic_clock_add
                        6 -> R.mipmap.ic_clock_buy
                        else -> R.mipmap.ic_clock_wheel
                    }
                    else -> R.mipmap.ic_product
                }
                setImageResource(R.id.item_image, resId)
                setText(R.id.item_name, itemName.getOe())
                setText(R.id.item_room, "房间：${roomCode.getOe()}")
                // The hand-card text is still set when the row is hidden.
                setVisible(com.saas.xyu.R.id.item_hand_code, isHandPlate())
                setText(com.saas.xyu.R.id.item_hand_code, "手牌：${handCardCode.getOe()}")
                setText(R.id.item_date_time, cTime.getOe())
                setText(R.id.item_commission, "¥${commission.getMoney()}")
                setText(com.saas.xyu.R.id.item_clock_performance, "业绩金额：${turnover.getMoney()}")
                setText(R.id.item_clock_performance_disc, "折后业绩：${income.getMoney()}")
            }
        }
        adapter.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_content))
            .withEmptyLayout(R.layout.empty_data_img2)
    }

    companion object {
        /**
         * Leaving category at 0 shows every record.
         */
        fun newInstance(sTime: String?, eTime: String?, category: Int = 0) =
            CommissionSalesDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("sTime", sTime)
                    putString("eTime", eTime)
                    putInt("category", category)
                }
            }
    }
}

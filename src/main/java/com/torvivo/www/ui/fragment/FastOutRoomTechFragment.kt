/*
 * Shows a list of rooms with their estimated minutes and open time inside a tab, loaded from order
 * list type 3 with no filtering. Pull-to-refresh, or the fragment becoming visible via
 * autoRefresh, runs loadData. loadData replaces the data list, fills the adapter, and writes the
 * count into the tab title while isHidden is false.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.FastOut
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.delayBy
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlin.math.abs

class FastOutRoomTechFragment :
    BaseFragment(R.layout.fragment_out_room_tech) {

    /**
     * The host's own tab at the position newInstance put into the arguments, so a page the fragment
     * manager re-creates writes to the tab of its new host.
     */
    val tab: TabLayout.Tab
        get() = requireActivity().findViewById<TabLayout>(R.id.tabLayout).getTabAt(getDataInt() ?: 0)!!

    companion object {
        fun newInstance(tab: TabLayout.Tab) = FastOutRoomTechFragment().apply {
            arguments = Bundle().apply { putInt("key_obj", tab.position) }
        }
    }

    private var data: MutableList<FastOut> = mutableListOf()

    private var outerAdapter: BaseQuickAdapter<FastOut, EasyHolder<FastOut>>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dataRv = adapterCreate(R.layout.item_layout_out_room, data) {
            onHasItem {
                setText(R.id.item_room_code, getOe(roomCode))
                // The absolute value drops any sign, so -7 and 7 both show as 7分.
                setText(R.id.item_time, "${abs(getOe(estimateTime))}分")
                setText(R.id.item_room_name, "${getOe1(roomTypeName)} ${getOe(bedCount)}人间")
                setText(
                    R.id.item_create_time,
                    "开房时间：${formatDate("MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", openTime))}",
                )
            }
        }
        outerAdapter = dataRv.withRecyclerView(
            requireView().findViewById<RecyclerView>(R.id.view_list),
        )

        val viewRefresh = requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh)
        viewRefresh.setOnRefreshListener {
            loadData()
        }
    }

    /**
     * Starts true, so the title carries no count until onResume or onHiddenChanged(false) marks
     * the fragment visible.
     */
    private var isHidden = true
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHidden = hidden
        if (!hidden) {
            // autoRefresh fires the refresh listener set in onViewCreated, so showing the fragment
            // always reloads.
            delayBy(0L) { requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh() }
        } else {
            tab.text = "出房"
        }
    }

    override fun onResume() {
        super.onResume()
        isHidden = false
    }

    private fun loadData() {
        // The rows are read from fastOutList. A null retData empties the list, so the empty view
        // appears. The refresh spinner stops only after the adapter has been updated.
        sub(netClient.getEqualityOrderList(3)) {
            data.clear()
            data.addAll(retData?.fastOutList ?: emptyList())
            when (isHidden) {
                true -> tab.text = "出房"
                else -> tab.text = "出房(${data.size})"
            }

            outerAdapter?.setEmptyView(R.layout.empty_data_img2)
            outerAdapter?.setList(data)
            requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
    }
}

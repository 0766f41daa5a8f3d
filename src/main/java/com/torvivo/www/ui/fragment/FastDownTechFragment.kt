/*
 * Shows a list of orders with their remaining or overrun minutes inside a tab, loaded from order
 * list type 1 and optionally narrowed to one post. Pull-to-refresh, or the fragment becoming
 * visible (which calls autoRefresh), runs loadData. loadData replaces the shared data list, then
 * filterData fills the adapter and writes the item count into the tab title. The post picker feeds
 * setSelPost, which reruns filterData on the data already held, with no network call. The isHidden
 * flag decides whether the tab title carries the count, so a count appears only while this
 * fragment is visible.
 */
package com.torvivo.www.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.bean.PostModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.FastDown
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.delayBy
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerPost
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlin.math.abs

class FastDownTechFragment :
    BaseFragment(R.layout.fragment_fast_down_tech) {

    /**
     * The tab whose title is rewritten with the number of shown items: the host's own at the
     * position newInstance put into the arguments, so a page the fragment manager re-creates writes
     * to the tab of its new host.
     */
    private val tab: TabLayout.Tab
        get() = requireActivity().findViewById<TabLayout>(R.id.tabLayout).getTabAt(getDataInt() ?: 0)!!

    companion object {
        fun newInstance(tab: TabLayout.Tab) = FastDownTechFragment().apply {
            arguments = Bundle().apply { putInt("key_obj", tab.position) }
        }
    }

    /**
     * Stays null until onViewCreated. filterData uses safe calls, so a post chosen before the view
     * exists only updates the tab title.
     */
    private var outerAdapter: BaseQuickAdapter<FastDown, EasyHolder<FastDown>>? = null
    private var selPost: PostModel? = null

    internal fun setSelPost(value: PostModel?) {
        selPost = value
        filterData()
    }

    /**
     * Holds the full unfiltered result of the last load. loadData refills it in place, and
     * filterData derives the shown list from it.
     */
    private var data: MutableList<FastDown> = mutableListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_post).onClick {
            pickerPost(-1, selPost) {
                setSelPost(it)
            }
        }
        val dataRv = adapterCreate(R.layout.item_layout_fast_down_clock, data) {
            onHasItem {
                setText(R.id.item_room_code, getOe(roomCode))
                setText(R.id.item_proj_name, getOe(itemName))
                // A negative countDown is shown as overtime with its absolute value, so -5 gives
                // 超时5分 while 12 gives 剩余12分. Zero counts as remaining.
                setText(
                    R.id.item_time,
                    if (getOe(countDown) < 0) "超时%d分".format(abs(getOe(countDown))) else "剩余%d分".format(
                        getOe(countDown)
                    )
                )
                setText(R.id.item_tech_info, "技师/班次：" + getOe(techCode) + " " + className)
                // If both flags are set, two badges show: red 预, then purple 圈. If exactly one is
                // set, only item_state shows, with that flag's colour and text. If neither is set,
                // both are hidden. setGone with false makes a badge visible.
                when (isAppointment && isCircleCard == 1) {
                    true -> {
                        setGone(R.id.item_state, false)
                        setGone(R.id.item_state1, false)
                        setBackgroundColor(R.id.item_state, Color.parseColor("#D0021B"))
                        setText(R.id.item_state, "预")
                        setBackgroundColor(R.id.item_state1, Color.parseColor("#9013FE"))
                        setText(R.id.item_state1, "圈")
                    }
                    else -> when (isAppointment || isCircleCard == 1) {
                        true -> {
                            setGone(R.id.item_state, false)
                            setGone(R.id.item_state1, true)
                            setBackgroundColor(
                                R.id.item_state, when (isAppointment) {
                                    true -> Color.parseColor("#D0021B")
                                    else -> Color.parseColor("#9013FE")
                                },
                            )
                            setText(
                                R.id.item_state, when (isAppointment) {
                                    true -> "预"
                                    else -> "圈"
                                }
                            )
                        }
                        else -> {
                            setGone(R.id.item_state, true)
                            setGone(R.id.item_state1, true)
                        }
                    }
                }
            }
        }

        outerAdapter =
            dataRv.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.view_list))

        val viewRefresh = requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh)
        // autoRefresh in onHiddenChanged also fires this listener, so every reload passes through
        // here.
        viewRefresh.setOnRefreshListener {
            loadData()
        }
    }

    /**
     * Starts true, so a load that finishes before onResume or onHiddenChanged(false) leaves the
     * count out of the tab title.
     */
    private var isHidden = true
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHidden = hidden
        if (!hidden) {
            // Showing the fragment starts the refresh animation, which calls the listener set in
            // onViewCreated and reloads. Hiding it drops the count from the title.
            delayBy(0L) { requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh() }
        } else {
            tab.text = "最快下钟"
        }
    }

    override fun onResume() {
        super.onResume()
        // A resumed fragment counts as visible for the tab-title count, even if
        // onHiddenChanged(false) never ran.
        isHidden = false
    }

    private fun loadData() {
        // The list is cleared and refilled only when the response callback runs, so the old rows
        // stay on screen until then. A null retData leaves the list empty. finishRefresh stops the
        // spinner started by a pull or by autoRefresh.
        sub(netClient.getEqualityOrderList(1)) {
            data.clear()
            data.addAll(retData?.fastDownList ?: emptyList())
            filterData()
            requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
    }

    private fun filterData() {
        // "全部" (or no selection) shows every order, otherwise only the selected post's
        val filtered = if (TextUtils.equals("全部", selPost?.name ?: "全部")) {
            this.data
        } else {
            this.data.filter {
                // Matching is by exact post name, so an order whose postName is null or spelled
                // differently is left out.
                it.postName == selPost?.name
            }
        }
        // The count reflects the filtered list, not every loaded order.
        when (isHidden) {
            true -> tab.text = "最快下钟"
            else -> tab.text = "最快下钟(${filtered.size})"
        }

        // The empty view appears whenever the filtered list is empty, for example when the chosen
        // post has no orders.
        outerAdapter?.setEmptyView(R.layout.empty_data_img2)
        outerAdapter?.setList(filtered)
    }
}

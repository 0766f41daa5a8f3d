/*
 * Lists orders waiting to go on the clock, fetched with query type 5, and lets the user narrow
 * them to one post chosen from a picker. Each server reload replaces the full list in data.
 * filterData derives the shown rows from that list and the current post, then writes the count
 * into the host tab's text. The count appears only while the page is visible; when hidden, the tab
 * shows the bare title. Showing the page again starts an automatic refresh, which runs loadData
 * through the refresh listener.
 */
package com.torvivo.www.ui.fragment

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
import com.torvivo.www.ui.model.DelayUp
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.delayBy
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.pickerPost
import com.torvivo.www.utils.withRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class WaitUpClockTechFragment :
    BaseFragment(R.layout.fragment_wait_up_clock) {

    /**
     * The host's own tab at the position newInstance put into the arguments, so a page the fragment
     * manager re-creates writes to the tab of its new host.
     */
    val tab: TabLayout.Tab
        get() = requireActivity().findViewById<TabLayout>(R.id.tabLayout).getTabAt(getDataInt() ?: 0)!!

    companion object {
        fun newInstance(tab: TabLayout.Tab) = WaitUpClockTechFragment().apply {
            arguments = Bundle().apply { putInt("key_obj", tab.position) }
        }
    }

    /**
     * Null until onViewCreated, so a filterData call before then skips the list update.
     */
    private var outerAdapter: BaseQuickAdapter<DelayUp, EasyHolder<DelayUp>>? = null

    private var selPost: PostModel? = null
    /**
     * Full unfiltered server list; filtering builds a new list and never changes this one.
     */
    private var data: MutableList<DelayUp> = arrayListOf()

    /**
     * Starts true and becomes false on resume or when shown; it decides whether the tab carries
     * the count.
     */
    private var isHidden = true

    /**
     * Changing the post refilters at once, without a new request.
     */
    private fun setSelPost(selPost: PostModel?) {
        this.selPost = selPost
        filterData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<LinearLayoutCompat>(R.id.layout_post).onClick {
            pickerPost(2, selPost, null, false) {
                setSelPost(it)
            }
        }
        val innerAdapter = adapterCreate<DelayUp>(R.layout.item_layout_wait_up_clock, data) {
            onHasItem {
                setText(com.saas.xyu.R.id.item_room_code, getOe(roomCode))
                setText(R.id.item_proj_name, getOe(itemName))
                setText(
                    com.saas.xyu.R.id.item_time,
                    String.format("%d分", Math.abs(getOe(waitTime)))
                )
                setText(R.id.item_tech_code, "技师：${getOe(techCode)}")
            }
        }
        outerAdapter =
            innerAdapter.withRecyclerView(this.view!!.findViewById<RecyclerView>(R.id.view_list))
        this.view!!.findViewById<SmartRefreshLayout>(R.id.view_refresh).apply {
            setOnRefreshListener {
                loadData()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHidden = hidden
        if (!hidden) {
            // Posted with zero delay; autoRefresh fires the refresh listener, which calls
            // loadData.
            delayBy(0L) {
                view!!.findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        } else {
            tab.text = "待上钟"
        }
    }

    override fun onResume() {
        super.onResume()
        isHidden = false
    }

    private fun loadData() {
        sub(getNetClient().getEqualityOrderList(5)) {
            // A null delayUpList leaves the list empty.
            data.clear()
            data.addAll(retData?.delayUpList.orEmpty())
            filterData()
            view!!.findViewById<SmartRefreshLayout>(R.id.view_refresh).finishRefresh()
        }
    }

    private fun filterData() {
        // No selection, or a post named 全部, keeps every row; otherwise rows match by postName. For
        // example, post X over rows in X and Y leaves one row, and the visible tab reads 待上钟(1).
        val post = selPost?.name ?: "全部"
        val data = if (TextUtils.equals("全部", post)) {
            data
        } else {
            data.filter {
                it.postName == selPost?.name
            }
        }
        tab.text = if (isHidden) {
            "待上钟"
        } else {
            "待上钟(${data.size})"
        }
        // The empty view is set before the list, so an empty filter result shows the placeholder.
        outerAdapter?.setEmptyView(R.layout.empty_data_img2)
        outerAdapter?.setList(data)
    }
}

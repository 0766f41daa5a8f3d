/*
 * Shows the repository's rooms as a tabbed pager, with one tab per room type plus an all-rooms
 * tab, each backed by an OrderRoomContentFragment that is handed the shared subject flow.
 * onViewCreated takes the cached list or asks the repository to load, subscribes for later lists,
 * and wires the pager adapter and TabLayoutMediator over fragmentList. handleData rebuilds the
 * groups on the main thread. When the tab keys are unchanged it pushes new data into the existing
 * pages; otherwise it replaces every page. The search key and selected room are kept as state and
 * forwarded to the pages through update.
 */
package com.torvivo.www.utils.picker

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.torvivo.www.R
import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.repository.RoomRepository
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.math.min

/**
 * searchKey and selRoom are held as mutable state so that update and in-place refreshes can
 * re-send them to every page; subject is passed on to each content fragment.
 */
class OrderRoomFragment(var searchKey: String?, var selRoom: RoomModel?, val subject: MutableSharedFlow<Pair<RoomModel?, AreaModel?>>): BaseFragment(R.layout.fragment_layout_order_room) {
    companion object {
        fun newInstance(searchKey: String?, selRoom: RoomModel?, subject: MutableSharedFlow<Pair<RoomModel?, AreaModel?>>): OrderRoomFragment {
            return OrderRoomFragment(searchKey, selRoom, subject)
        }
    }

    private var adapter: FragmentStateAdapter? = null
    private var tabLayoutMediator: TabLayoutMediator? = null
    private val originData: MutableList<RoomModel> = mutableListOf()
    /**
     * Each entry pairs a group header RoomModel with that group's rooms sorted by roomSort; its
     * indices line up with fragmentList, tabTitles and tabKeys.
     */
    private val dataList: MutableList<Pair<RoomModel, List<RoomModel>>> = mutableListOf()
    private val fragmentList: MutableList<OrderRoomContentFragment> = mutableListOf()
    private val tabTitles: MutableList<String> = mutableListOf()
    /**
     * Keys of the current tabs, compared with freshly built keys to decide whether the existing
     * pages can be reused.
     */
    private val tabKeys: MutableList<String> = mutableListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //初始化数据
        if (RoomRepository.shared().originDataList.isEmpty()) {
            // With no cached rooms, the list is requested here and reaches handleData through the
            // subscription below.
            RoomRepository.shared().loadData()
        } else {
            handleData(RoomRepository.shared().originDataList)
        }

        // Each later list from the repository goes through handleData again.
        RoomRepository.shared().subscribe(viewLifecycleOwner.lifecycleScope) { _, data ->
            handleData(data)
        }
        //初始化列表
        adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragmentList.size
            override fun createFragment(position: Int): Fragment = fragmentList[position]
            override fun getItemId(position: Int): Long {
                return if (position in fragmentList.indices) {
                    // Masking off the sign bit keeps ids non-negative, so none can equal NO_ID
                    // (-1); a rebuilt fragmentList gets new ids, and the pager drops the old pages.
                    fragmentList[position].hashCode().toLong() and Long.MAX_VALUE
                } else RecyclerView.NO_ID
            }

            override fun containsItem(itemId: Long): Boolean {
                return fragmentList.any {
                    (it.hashCode().toLong() and Long.MAX_VALUE) == itemId
                }
            }
        }
        requireView().findViewById<ViewPager2>(R.id.layout_vp).apply {
            this.adapter = this@OrderRoomFragment.adapter
            // Keeps one page on either side of the visible one alive.
            offscreenPageLimit = 1
        }
        tabLayoutMediator = TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.layout_tab), requireView().findViewById<ViewPager2>(R.id.layout_vp)) { tab, position ->
            if (position < tabTitles.size) {
                tab.text = tabTitles[position]
            }
        }
        tabLayoutMediator?.attach()
    }

    private fun handleData(data: List<RoomModel>? = null) {
        // All list mutations run on the main thread, where the pager and tabs read them, inside
        // the view's lifecycle scope.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Null data regroups the previously stored rooms rather than clearing them.
            data?.let {
                originData.clear()
                originData.addAll(it)
            }
            // Rooms in state 3, 5 or 7 are left out of the picker
            originData.asSequence().filter { it.roomState !in listOf(3, 5, 7) }
                .groupBy { it.roomTypeName?.getOe1() }
                .map {
                    // Example: rooms A (roomSort 2) and B (roomSort 1) share a type and come in
                    // that order, and C of another type is in state 5. C is filtered out, and this
                    // group becomes (A, [A, B]).
                    Pair(it.value.first(), it.value)
                }.toMap()
                .map { entity ->
                    Pair(RoomModel().apply {
                        // The header takes the raw type name of the group's first room, so in the
                        // example it is A's roomTypeName.
                        this.roomGroup = entity.key.roomTypeName
                        this.groupChildList = entity.value
                        // roomTypeSort comes from the group's first room in repository order,
                        // before the children are sorted.
                        this.roomTypeSort = entity.value.firstOrNull()?.roomTypeSort
                    }, entity.value.sortedWith { o, t ->
                        compareValues(o.roomSort, t.roomSort)
                    })
                }.toMutableList()
                .apply {
                    // The all-rooms group goes in at index 0 with roomTypeSort -1; in the example
                    // it holds [B, A], sorted by roomSort.
                    this.add(0, Pair(RoomModel().apply {
                        this.roomGroup = "全部"
                        this.groupChildList = originData.filter { it.roomState !in listOf(3, 5, 7) }.toMutableList()
                        this.roomTypeSort = -1
                    },
                        originData.filter { it.roomState !in listOf(3, 5, 7) }.sortedBy { it.roomSort }.toMutableList()))
                }.apply {
                    // The sort is stable and puts groups with a null roomTypeSort last. The
                    // all-rooms tab therefore leads unless a group sorts below -1, and ties keep
                    // their grouping order.
                    this.sortWith(compareBy(nullsLast<Int>()) { it.first.roomTypeSort })
                }.let {
                    dataList.clear()
                    dataList.addAll(it)
                    val newTabTitles = dataList.map { it.first.roomGroup.getOe() }
                    val newTabKeys = dataList.map { it.first.roomGroup.getOe() }
                    // Pages are reused only when the count matches and every key matches in order;
                    // otherwise all pages are rebuilt.
                    if (fragmentList.size == dataList.size && tabKeys == newTabKeys) {
                        fragmentList.forEachIndexed { index, orderRoomContentFragment ->
                            orderRoomContentFragment.setData(dataList[index].second)
                        }
                        tabTitles.clear()
                        tabTitles.addAll(newTabTitles)
                        tabKeys.clear()
                        tabKeys.addAll(newTabKeys)
                        // Tab and fragment updates are posted as a separate task on Main.
                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                            // Clamping to the smaller of tab count and title count avoids indexing
                            // past either list when the tabs and titles differ in length.
                            val size = min(requireView().findViewById<TabLayout>(R.id.layout_tab).tabCount, tabTitles.size)
                            for (index in 0 until size) {
                                requireView().findViewById<TabLayout>(R.id.layout_tab).getTabAt(index)?.apply {
                                    this.text = tabTitles[index]
                                }
                            }
                            fragmentList.forEach {
                                // Reused pages get the current search key and selection again
                                // after their data changes.
                                it.update(searchKey, selRoom)
                            }
                        }
                    } else {
                        fragmentList.clear()
                        // New pages receive only their room list here; the stored search key and
                        // selection reach them on a later update call or an in-place refresh.
                        fragmentList.addAll(dataList.map { OrderRoomContentFragment.newInstance(subject, it.second) })
                        tabTitles.clear()
                        tabTitles.addAll(newTabTitles)
                        tabKeys.clear()
                        tabKeys.addAll(newTabKeys)
                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                            // Needed after fragmentList is swapped; the new item ids make the pager drop
                            // the old fragments.
                            adapter?.notifyDataSetChanged()
                            val size = min(requireView().findViewById<TabLayout>(R.id.layout_tab).tabCount, tabTitles.size)
                            for (index in 0 until size) {
                                requireView().findViewById<TabLayout>(R.id.layout_tab).getTabAt(index)?.apply {
                                    this.text = tabTitles[index]
                                }
                            }
                        }
                    }
                }
        }
    }

    /**
     * Stores the filter and selection, then forwards them to every existing page; calling it with
     * no arguments clears both.
     */
    fun update(searchKey: String? = null, selRoom: RoomModel? = null) {
        this.searchKey = searchKey
        this.selRoom = selRoom
        fragmentList.forEach {
            it.update(this.searchKey, this.selRoom)
        }
    }
}

/*
 * Shows the waiting dispatch orders as a pull-to-refresh list, filtered by clock type and item
 * type, and keeps the host tab's label in step with how many rows are visible. loadData replaces
 * the full `data` list from the server, then filterData works out the visible subset and hands it
 * to outerAdapter and the tab text. Each row's swipe menu edits the item, assigns technicians,
 * reorders priority or cancels the order. A successful request emits true into sharedFlow, whose
 * collector calls autoRefresh, and the refresh listener then runs loadData again.
 */
package com.torvivo.www.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.huawei.hms.base.ui.LogUtil
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ReqChangeTechModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.WaitTech
import com.torvivo.www.ui.view.itemdecoration.LinearDividerDecoration
import com.torvivo.www.ui.view.swipemenu.SwipeMenuLayout
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.authCheck
import com.torvivo.www.utils.delayBy
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerClockType
import com.torvivo.www.utils.picker.pickerItemList
import com.torvivo.www.utils.picker.pickerItemType
import com.torvivo.www.utils.picker.pickerPriority
import com.torvivo.www.utils.picker.pickerTech
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.math.abs

class WaitingTechFragment : BaseFragment(R.layout.fragment_waiting_tech) {
    /**
     * The host's own tab at the position newInstance put into the arguments, so a page the fragment
     * manager re-creates writes to the tab of its new host.
     */
    val tab: TabLayout.Tab
        get() = requireActivity().findViewById<TabLayout>(R.id.tabLayout).getTabAt(getDataInt() ?: 0)!!

    companion object {
        /**
         * Only the tab's position is stored in the arguments, not the Tab object, so the fragment
         * can be rebuilt from its Bundle.
         */
        fun newInstance(tab: TabLayout.Tab) = WaitingTechFragment().apply {
            arguments = Bundle().apply { putInt("key_obj", tab.position) }
        }
    }

    /**
     * 0 means no clock-type filter; 1 to 6 are matched against WaitTech.clockType as-is.
     */
    var selClockType = 0
    /**
     * The full, unfiltered list from the last load; the adapter receives either this list itself
     * or a filtered copy of it.
     */
    private val data = ArrayList<WaitTech>()

    /**
     * The value "全部" is the sentinel for no item-type filter, checked in filterData and set when
     * the picker returns null.
     */
    var selItemType = "全部"
    /**
     * Starts true and only becomes false in onResume or onHiddenChanged; while true, filterData
     * leaves the count out of the tab label.
     */
    private var isHidden = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.e("WaitingTechFragment", "onViewCreated")

        // A transparent divider adds a gap of height 20 between rows without drawing a line.
        requireView().findViewById<RecyclerView>(R.id.item_list).addItemDecoration(
            LinearDividerDecoration.Builder(getMe()).setHeight(20f).setColor(Color.TRANSPARENT)
                .build()
        )
        // Inside onHasItem, the bound WaitTech's fields and the holder's view setters are both in
        // scope, which is why fields such as sex are read directly.
        val adapter = adapterCreate(R.layout.item_layout_waiting_tech, data) {
            onHasItem {
                setText(com.saas.xyu.R.id.item_room_code, roomCode.oe)
                setText(R.id.item_proj_name, itemName.oe)
                // Only 0 and 1 map to a gender; null or any other value shows as unrestricted.
                setText(
                    R.id.item_sex, "性别：" + when (sex) {
                        0 -> "女"
                        1 -> "男"
                        else -> "不限"
                    }
                )

                // Clock type 1, null and unknown values all fall through to the else label, which
                // is also what the edit, plan and priority menu checks treat as the plain case.
                setText(
                    R.id.item_clock_type, when (clockType) {
                        2 -> "点"
                        3 -> "C"
                        4 -> "加"
                        5 -> "选"
                        6 -> "M"
                        else -> "轮"
                    }
                )
                (getView(com.saas.xyu.R.id.layout_clock_type) as ShadowLayout).apply {
                    // The colour cases mirror the label cases above, so a new clock type needs a
                    // branch in both.
                    setLayoutBackground(
                        when (clockType) {
                            2 -> Color.parseColor("#D0021B")
                            3 -> Color.parseColor("#4A90E2")
                            4 -> Color.parseColor("#417505")
                            5 -> Color.parseColor("#F5A623")
                            6 -> Color.parseColor("#50E3C2")
                            else -> Color.parseColor("#7ED321")
                        }
                    )
                }
                setText(R.id.item_wait_time, "${waitTime.oe}分")
                // abs shows a negative expected wait as a positive number of minutes.
                setText(R.id.item_pre_time, ",预等${abs(expectWaitTime.oe)}分")
                setText(R.id.item_tech_code, "预排技师：" + techCode.oe)

                (getView(R.id.layout_priority) as ShadowLayout).apply {
                    val priority = isPriority
                    // INVISIBLE keeps the badge's space, so rows stay aligned whether or not they
                    // are prioritised.
                    setVisibility(if (priority == 1) View.VISIBLE else View.INVISIBLE)
                    setLayoutBackground(
                        if (priority == 1) Color.parseColor("#417505")
                        else Color.parseColor("#9B9B9B")
                    )
                }

                // Each menu handler closes this swipe layout first, so the row is not left open
                // behind the dialog or picker.
                val sw = getView(R.id.layout_swipe_menu) as SwipeMenuLayout
                setClick(R.id.item_opt) {
                    sw.smoothExpand()
                }
                // The edit, plan and priority entries are shown only when clockType is 1; cancel
                // has no such check and stays visible.
                setGone(R.id.layout_menu_edit, clockType != 1)
                setClick(R.id.layout_menu_edit) {
                    sw.smoothClose()
                    // The picker is pre-filled with the current item only when the row has one,
                    // and a null sex is passed as 2.
                    this@WaitingTechFragment.pickerItemList(
                        item?.let { PersonItem(itemId, null, null, techCode) },
                        techCode = techCode,
                        sex = sex ?: 2
                    ) { sex, entity ->
                        sub(
                            netClient.changeItemSex(consumeId, entity?.id, sex)
                                .dialogProgress(getMe())
                        ) {
                            if (isSuccess(getMe())) {
                                showToast("修改成功")
                                // The row is patched in place from the picked entity so it redraws
                                // at once, before the refresh that sharedFlow triggers.
                                data[layoutPosition].apply {
                                    itemId = entity?.id
                                    itemName = entity?.name
                                    itemTypeName = entity?.itemTypeName
                                    itemCategory = entity?.category
                                    this.sex = sex
                                }
                                notifyItemChanged()
                                // With a buffer of one, tryEmit does not suspend; if a signal is
                                // already waiting, it returns false and this one is dropped, which
                                // still leaves one refresh pending.
                                sharedFlow.tryEmit(true)
                            }
                        }
                    }
                }
                setGone(R.id.layout_menu_plan, clockType != 1)
                setClick(R.id.layout_menu_plan) {
                    sw.smoothClose()
                    this@WaitingTechFragment.pickerTech(true, wanted = listOf(1, 2, 3, 4, 7, 8, 9)) {
                        // Each picked technician becomes one request model for this consume, and
                        // all of them go in a single call.
                        sub(
                            netClient.changeTechList(
                                it.map {
                                    ReqChangeTechModel().apply {
                                        consumeId = item?.consumeId
                                        techCode = it.code
                                        circle = true
                                        forceChange = true
                                    }
                                }.toMutableList()).dialogProgress(getMe())
                        ) {
                            if (isSuccess(getMe())) {
                                showToast("安排成功")
                                sharedFlow.tryEmit(true)
                            }
                        }
                    }
                }
                setGone(R.id.layout_menu_priority, clockType != 1)
                setClick(R.id.layout_menu_priority) {
                    sw.smoothClose()
                    // The priority picker opens only after authCheck passes for the code "APP_DW".
                    this@WaitingTechFragment.authCheck("APP_DW") {
                        // The picker offers the positions 1 to data.size and starts at this row's
                        // 1-based position.
                        this@WaitingTechFragment.pickerPriority(
                            layoutPosition + 1,
                            (1..data.size).map { it.toString() }) {
                            it?.let {
                                // ind is the 0-based target; for example, choosing 4 gives ind 3.
                                val ind = it - 1
                                // The moved item with its new neighbours: 0 before, 1 moved, 2 after
                                val selectData = ArrayList<WaitTech>()
                                // Moving down, the row at the target becomes the one before.
                                // Example with five rows, moving row 1 to ind 3: data[3] gets 0,
                                // data[1] gets 1, data[4] gets 2.
                                if (layoutPosition < ind) {
                                    selectData.add(data[ind].apply {
                                        optIndex = 0
                                    })
                                    selectData.add(data[layoutPosition])
                                    this@onHasItem.apply {
                                        optIndex = 1
                                    }
                                    // When the target is the last row there is no row after it,
                                    // and only two entries are sent.
                                    if (ind + 1 < data.size) {
                                        selectData.add(data[ind + 1].apply {
                                            optIndex = 2
                                        })
                                    }
                                } else {
                                    // Moving up, the row just above the target becomes the one
                                    // before. Example: moving row 3 to ind 1 sends data[0] as 0,
                                    // data[3] as 1 and data[1] as 2; ind 0 has no row before it.
                                    if (ind - 1 >= 0) {
                                        selectData.add(data[ind - 1].apply {
                                            optIndex = 0
                                        })
                                    }
                                    selectData.add(data[layoutPosition].apply {
                                        optIndex = 1
                                    })
                                    // Staying in place, the neighbour after is the next row, not the item itself.
                                    val after = if (ind == layoutPosition) ind + 1 else ind
                                    if (after < data.size) {
                                        selectData.add(data[after].apply {
                                            optIndex = 2
                                        })
                                    }
                                }

                                sub(
                                    netClient.setTechPriority(selectData)
                                        .dialogProgress(getMe())
                                ) {
                                    if (isSuccess(getMe())) {
                                        // The list is refreshed directly and also through
                                        // sharedFlow, and both paths end in loadData.
                                        requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh)
                                            .autoRefresh()
                                        sharedFlow.tryEmit(true)
                                    }
                                }
                            }
                        }
                    }
                }
                setClick(R.id.layout_menu_cancel) {
                    sw.smoothClose()
                    this@WaitingTechFragment.dialogConfirm(
                        msg = "确定取消该派工？"
                    ) {
                        // Only the consume id is sent; the other two arguments are null.
                        sub(netClient.consumeCancel(item?.consumeId, null, null).dialogProgress(getMe())) {
                            if (isSuccess(getMe())) {
                                showToast("取消成功")
                                sharedFlow.tryEmit(true)
                            }
                        }
                    }
                }
            }
        }
        // Until this assignment outerAdapter is null, and filterData's safe calls leave the list
        // untouched.
        outerAdapter = adapter.withRecyclerView(requireView().findViewById(R.id.item_list))
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_clock_type).onClick {
            this@WaitingTechFragment.pickerClockType(true, selClockType) {
                // A null result clears the filter to 0, which the label shows as all clock types.
                selClockType = it ?: 0
                requireView().findViewById<AppCompatTextView>(R.id.view_clock_type).setText(
                    when (it) {
                        1 -> "轮钟"
                        2 -> "点钟"
                        3 -> "C钟"
                        4 -> "加钟"
                        5 -> "选钟"
                        6 -> "M钟"
                        else -> "全部上钟类型"
                    }
                )
                // The filter runs on the data already loaded, without a network call.
                filterData()
            }
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.layout_item_type).onClick {
            this@WaitingTechFragment.pickerItemType(selItemType) {
                selItemType = it ?: "全部"
                requireView().findViewById<AppCompatTextView>(R.id.view_item_type).setText(
                    when (selItemType) {
                        "全部" -> "全部项目类型"
                        else -> selItemType
                    }
                )
                filterData()
                // This stops a refresh indicator that may still be running, because the filter
                // change does not load anything.
                requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh)
                    .finishRefresh()
            }
        }

        // Both a manual pull and autoRefresh end up here.
        requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).setOnRefreshListener {
            loadData()
        }

        // The collector refreshes only on true; false is ignored.
        sub(sharedFlow) {
            if (this) {
                requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHidden = hidden
        // When the page is shown, the refresh is posted with zero delay so it runs after the
        // current pass; when it is hidden, the label drops the count.
        if (hidden == false) {
            0L.delayBy {
                requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh).autoRefresh()
            }
        } else {
            (tab.setText("等位"))
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks the page visible so the next filterData shows the count.
        isHidden = false
    }

    private var outerAdapter: BaseQuickAdapter<WaitTech, EasyHolder<WaitTech>>? = null


    /**
     * A null list in the response clears `data` rather than keeping the previous rows.
     */
    private fun loadData() {
        sub(netClient.getEqualityOrderList(6)) {
            data.clear()
            data.addAll(retData?.waitTechList ?: listOf())
            filterData()
            requireView().findViewById<SmartRefreshLayout>(R.id.view_refresh)
                .finishRefresh()
        }
    }

    fun filterData() {
        // With no filters the adapter receives `data` itself; otherwise it receives a new list.
        // Example: selClockType 2 with "全部" keeps only rows whose clockType is 2.
        val filterList = if (selClockType == 0 && selItemType.equals("全部")) {
            data
        } else {
            data.filter {
                (selClockType == 0 || it.clockType == selClockType)
                        && (selItemType.equals("全部") || it.itemTypeName == selItemType)
            }
        }
        tab.text = if (isHidden) {
            "等位"
        } else {
            "等位(${filterList.size})"
        }
        // The empty view is set on every call, so an empty filter result shows the placeholder
        // image.
        outerAdapter?.setEmptyView(R.layout.empty_data_img2)
        outerAdapter?.setList(filterList)
    }

    /**
     * One extra buffer slot lets tryEmit succeed from click callbacks without suspending.
     */
    var sharedFlow = MutableSharedFlow<Boolean>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
}

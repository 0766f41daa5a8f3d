/*
 * Shows technicians grouped by post name in nested three-column grids and lets the user drag a
 * technician to a new place within its group. Data comes from a network list load and from socket
 * technician messages, and both go through handData, which either rebuilds the groups or swaps in
 * changed technicians by id before resetting the outer adapter. Dropping an item opens a
 * confirmation dialog: confirming sends the new rank and reloads, while cancelling moves the item
 * back.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.TYPE_TECHNICIAN_MESSAGE
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.model.withItem
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.str
import com.torvivo.www.utils.dialog.dialogConfirm
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.onEach

/**
 * 钟房管理
 */
class TechOrderActivity : BaseActionbarActivity(R.layout.activity_tech_order) {
    /**
     * Each pair is a post name and its technicians; the inner drag callbacks write reordered lists
     * back into this by section position.
     */
    var dataList: MutableList<Pair<String?, List<TechnicianInfo>>> = mutableListOf()
    var adapter: BaseQuickAdapter<Pair<String?, List<TechnicianInfo>>, EasyHolder<Pair<String?, List<TechnicianInfo>>>>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("钟房管理")
        // Each outer row sets its title and builds a fresh inner adapter over a copy of that
        // section's technician list.
        adapter = adapterCreate<Pair<String?, List<TechnicianInfo>>>(R.layout.item_room_section, dataList) {
            onHasItem {
                this@adapterCreate.setText(R.id.item_room_section_title, first?.str)
                val rv = this@adapterCreate.getView<RecyclerView>(R.id.item_room_section_rv)
                adapterCreate<TechnicianInfo>(R.layout.item_tech_manager_item, second.toMutableList()) {
                    onHasItem {
                        this@adapterCreate.withItem(this, 1)
                    }
                }.withRecyclerView(rv.withGrid(3)) { orgPosition, fromPosition, toPosition ->
                    if (fromPosition != toPosition) {
                        // Undoes a drag. If an index is out of range the inner grid is fully
                        // redrawn; otherwise the item moves from toPosition back to fromPosition
                        // (for example from 4 back to 1), and the section in dataList is synced
                        // again.
                        fun restoreOrder() {
                            // 取消时恢复原顺序
                            if (toPosition < 0 || toPosition >= data.size || fromPosition < 0 || fromPosition > data.size) {
                                notifyDataSetChanged()
                            } else {
                                data.removeAt(toPosition).let { data.add(fromPosition, it) }
                                notifyItemMoved(toPosition, fromPosition)
                            }
                            dataList.getOrNull(orgPosition)?.let {
                                dataList[orgPosition] = (it.first to data.toList())
                            }
                        }
                        // Saves the dragged order into dataList at once, so the section matches
                        // the grid while the dialog is open.
                        dataList.getOrNull(orgPosition)?.let {
                            dataList[orgPosition] = (it.first to data.toList())
                        }
                        dialogConfirm("系统提示", "确定更换排序？", onCancel = { restoreOrder() }) {
                            val movedItem: TechnicianInfo? = data.getOrNull(toPosition)
                            val movedItemId: String? = movedItem?.id
                            // Null when the item was dropped in the last place.
                            val nextItemId: String? = data.getOrNull(toPosition + 1)?.id
                            getNetClient().setTechRank(movedItemId, nextItemId, movedItem?.postType).doIt("交换成功") {
                                // After success the full list is fetched and regrouped, replacing
                                // local order.
                                loadData()
                            }
                            Unit
                        }
                    }
                    Unit
                }
            }
        }.withRecyclerView(findViewById<RecyclerView>(R.id.tech_order_rv))
        getFilterBase(getSocketClient()).onEach { receiver ->
            when (receiver.requestType) {
                TYPE_TECHNICIAN_MESSAGE -> {
                    receiver.retData?.let {
                        // The message's isAll flag picks a full rebuild or an in-place update of
                        // known technicians.
                        val dataItem: List<TechnicianInfo>? = GSON.fromJson(it, object : TypeToken<List<TechnicianInfo>>() {}.type)
                        dataItem?.let { list -> handData(list, isAll = receiver.isAll.oe) }
                    }
                }
            }
        }.sub()
        loadData()
    }

    fun loadData() {
        getNetClient().getOrgPersonList().sub {
            handData(retData ?: listOf(), isAll = true)
        }
    }

    fun handData(data: List<TechnicianInfo>, isAll: Boolean = false) {
        if (isAll) {
            dataList.clear()
            // Groups keep the order in which post names first appear, and a null post name forms
            // its own group.
            dataList.addAll(data.groupBy { it.postName }.toList())
        } else {
            val allChild = data
            // 根据id更新当前数据
            val newDataList = dataList
                .toMutableList()
                .map { parent ->
                    val child = parent.second
                    val childFiltered = allChild.filter { it.postName == parent.first }
                    // Only technicians already shown are replaced by id, so new ones in a partial
                    // update are ignored and group membership never changes.
                    parent.first to child.map { dstChild -> childFiltered.find { dstChild.id == it.id } ?: dstChild }
                }
            dataList.clear()
            dataList.addAll(newDataList)
        }
        if (dataList.isEmpty()) {
            adapter?.setEmptyView(R.layout.empty_data_img)
        }
        // Passes a copy, so the adapter's list is separate from dataList.
        adapter?.setNewInstance(dataList.toMutableList())
    }
}

/*
 * Lists groups of linked rooms fetched from the server and lets the user create a group, add rooms
 * to one, remove single rooms or split a whole group. Each of these changes is sent through
 * roomLink with a link flag and the resulting room list. loadData builds an outer adapter with one
 * row per group, and inside each row a three-column grid of room cells that ends with a sentinel
 * entry whose code is "close" and serves as the add cell. One mutable list of every grouped room
 * code, allHas, is shared by all these handlers and passed to pickerRoom so that rooms already in
 * a group are not offered again.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.LinkRoom
import com.torvivo.www.net.model.ReqRoomLinkModel
import com.torvivo.www.net.model.ResRoomLinkModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.CheckModel
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.orEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerTitle

class LinkedRoomFragment : BaseFragment(R.layout.fragment_linked_room) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads once on creation and again on each swipe-to-refresh; each load builds a fresh
        // allHas and a fresh adapter, which replace the previous ones.
        loadData()
        view.findViewById<SwipeRefreshLayout>(R.id.view_refresh).setOnRefreshListener { loadData() }
    }

    private fun loadData() {
        sub(netClient.roomLinkList()) {

            // Flattens every group's room codes into one mutable list, skipping null groups and
            // null codes; e.g. groups [A,B] and [C,D,E] give [A,B,C,D,E], and a null retData gives
            // an empty list.
            val allHas: MutableList<String> = retData?.mapNotNull { it?.mapNotNull { subIt -> subIt?.code } }?.flatten().orEmpty().toMutableList()

            val adapter = adapterCreate(R.layout.item_linked_room_rv, retData?.filterNotNull(), R.layout.empty_data_img2) {
                val holder: EasyHolder<List<ResRoomLinkModel.RetData?>> = this
                holder.onHasItem {
                    val items = this
                    // Converts the group's rows into LinkRoom entries of code and id, used by both
                    // the split request and the inner grid.
                    val links = items.map { LinkRoom(it?.code, it?.id) }
                    holder.setText(R.id.item_linked_room_title, items.mapNotNull { it?.code }.joinToString("-"))
                    // Splitting sends link = false with every room of the group, then drops those
                    // codes from allHas so they can be picked again and removes the whole row.
                    holder.setClick(R.id.item_linked_room_chai) {
                        dialog("是否拆分全部") {
                            sub(netClient.roomLink(ReqRoomLinkModel(me).apply {
                                link = false
                                linkRoomList = links
                            }).dialogProgress(me)) {
                                if (isSuccess(me)) {
                                    allHas.removeAll(links.mapNotNull { it.roomCode })
                                    holder.removeItem()
                                }
                            }
                        }
                    }

                    // The appended sentinel with code "close" is always last, so the grid shows
                    // the add cell after the rooms.
                    adapterCreate(R.layout.item_linked_room_item, links + LinkRoom("close")) {
                        val itemHolder: EasyHolder<LinkRoom> = this
                        itemHolder.onHasItem {
                            val item = this
                            itemHolder.setText(R.id.item_linked_room_code, item.roomCode)
                            itemHolder.setClick(R.id.item_linked_room_close) {
                                dialog("是否移出房间") {
                                    // data includes the sentinel, so a size of 3 or less means at
                                    // most two real rooms; removing one would leave a single room,
                                    // so the whole group is unlinked and its row removed instead.
                                    if (itemHolder.data.size <= 3) {//解绑,删除当前view
                                        sub(netClient.roomLink(ReqRoomLinkModel(me).apply {
                                            link = false
                                            linkRoomList = itemHolder.data.filter { subItem -> subItem.roomCode != "close" }
                                        }).dialogProgress(me)) {
                                            if (isSuccess(me)) {
                                                allHas.removeAll(itemHolder.data.mapNotNull { subItem -> subItem.roomCode })
                                                holder.removeItem()
                                            }
                                        }
                                    } else {
                                        // Otherwise the group is re-sent with link = true and
                                        // every real room except the clicked one; e.g. cells A, B,
                                        // C plus the sentinel (size 4) with a click on B sends [A,
                                        // C].
                                        sub(netClient.roomLink(ReqRoomLinkModel(me).apply {
                                            link = true
                                            linkRoomList = itemHolder.data.filter { subItem -> subItem != itemHolder.item && subItem.roomCode != "close" }
                                        }).dialogProgress(me)) {
                                            if (isSuccess(me)) {
                                                item.roomCode?.let { allHas.remove(it) }
                                                itemHolder.removeItem()
                                            }
                                        }
                                    }
                                }
                            }
                            // Only the sentinel shows the add button; real rooms show their code
                            // and the remove button.
                            itemHolder.setVisible(R.id.item_linked_room_close, item.roomCode != "close")
                            itemHolder.setVisible(R.id.item_linked_room_code, item.roomCode != "close")
                            itemHolder.setVisible(R.id.item_linked_room_add, item.roomCode == "close")
                            itemHolder.setClick(R.id.item_linked_room_add) {//新增联房
                                // Rooms in allHas are left out of the picker; the request carries
                                // the picked rooms followed by the group's existing real rooms.
                                pickerRoom(allHas) { pickerRes ->
                                    val resLinks = pickerRes.map { LinkRoom(it.roomCode, it.roomId) }
                                    sub(netClient.roomLink(ReqRoomLinkModel(me).apply {
                                        link = true
                                        linkRoomList = resLinks + itemHolder.data.filter { subItem -> subItem.roomCode != "close" }
                                    }).dialogProgress(me)) {
                                        if (isSuccess(me)) {
                                            // Inserts at size - 1, the sentinel's index, so the
                                            // new rooms land before it and the add cell stays
                                            // last.
                                            itemHolder.adapter?.addData(itemHolder.data.size - 1, resLinks)
                                            allHas.addAll(pickerRes.mapNotNull { it.roomCode })
                                        }
                                    }
                                }
                            }
                        }
                    }.withRecyclerView(holder.getView<RecyclerView>(R.id.item_linked_room_rv).withGrid(3))
                }
            }

            //创建
            requireView().findViewById<Button>(R.id.linked_new).onClick {
                // The size check runs after the picker has closed, so picking fewer than two rooms
                // only shows a toast and sends nothing.
                pickerRoom(allHas) { rooms ->
                    if (rooms.size < 2) {
                        showToast("联房至少需要2个房间")
                        return@pickerRoom
                    }
                    val links = rooms.map { LinkRoom(it.roomCode, it.roomId) }
                    val title = "确认联房[${links.joinToString(",") { it.roomCode.orEmpty }}]"
                    // pickerRoom has already asked for confirmation before calling back, so this
                    // create path confirms a second time, with the picked codes in the title.
                    dialog(title) {
                        sub(netClient.roomLink(ReqRoomLinkModel(me).apply {
                            link = true
                            linkRoomList = links
                        }).dialogProgress(me)) {
                            if (isSuccess(me)) {
                                // On success, rows built from each picked room's code and id go
                                // into the outer adapter and the codes join allHas, with no
                                // reload.
                                adapter.addData(links.map { subIt -> ResRoomLinkModel.RetData().also { row -> row.code = subIt.roomCode;row.id = subIt.roomId } })
                                allHas.addAll(rooms.mapNotNull { it.roomCode })
                            }
                        }
                    }
                }
            }

            // The outer adapter is attached only once the response has arrived, and the refresh
            // spinner is stopped after that.
            adapter.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.linked_room_rv))
            requireView().findViewById<SwipeRefreshLayout>(R.id.view_refresh).isRefreshing = false
        }
    }


    /**
     * Opens a picker dialog that loads the organisation's rooms and lets the user tick several;
     * block receives the ticked rooms only after the user submits and confirms.
     */
    private fun pickerRoom(has: List<String>, block: (List<RoomModel>) -> Unit) {
        pickerTitle(R.layout.picker_linked, "联房", 400.dp) {
            val picker = this
            val rv = picker.findDialogView<RecyclerView>(R.id.picker_linked_rv)
            val progress = picker.findDialogView<View>(R.id.picker_linked_progress)
            // The list stays hidden and the progress view is shown until getOrgRoomList returns;
            // onBack hides the progress view.
            rv.visibility = View.GONE
            progress.visibility = View.VISIBLE
            sub(netClient.getOrgRoomList().onBack { progress.visibility = View.GONE }) {
                rv.visibility = View.VISIBLE
                // Offers only rooms whose roomState is not 1, 3, 5 or 7 and whose code is not in
                // has, each wrapped in CheckModel to track whether it is ticked.
                val adapter = adapterCreate(R.layout.item_linked_room, retData?.filterNotNull()?.filter { listOf(1, 3, 5, 7).contains(it.roomState).not() }?.filter { !has.contains(it.roomCode) }?.map { CheckModel(it) }) {
                    val itemHolder: EasyHolder<CheckModel<RoomModel>> = this
                    itemHolder.onHasItem {
                        val item = this
                        itemHolder.setText(R.id.item_linked_room_tv, item.model.roomCode)
                        itemHolder.setSelected(R.id.item_linked_room_tv, item.checked)
                    }
                    // A tap calls checkMultiple, and the onHasItem binding above shows the result
                    // through setSelected on item.checked.
                    itemHolder.onItemClick {
                        checkMultiple()
                    }
                }
                picker.onSubmitDismiss {
                    // Submitting collects the ticked items in adapter order; if none are ticked,
                    // block still receives an empty list after confirmation.
                    val checks = adapter.data.filter { it.checked }
                    val models = checks.map { it.model }
                    val title = "确认联房【${models.map { it.roomCode }.joinToString("、")}】"
                    dialog(title) {
                        block.invoke(models)
                    }
                }
                adapter.withRecyclerView(rv.withGrid(4))
            }
        }
    }
}

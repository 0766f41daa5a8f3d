/*
 * Shows a searchable list of rooms and reports a tap by emitting (room, null) on the shared flow,
 * or (null, null) when the highlighted room is tapped again. The full list lives in dataSource,
 * and update filters it by room code, records the highlighted room and pushes the result to the
 * adapter. onViewCreated builds the adapter and diff callback, then replays the last search key
 * and selection through update. setData does not redraw by itself, so update must follow it.
 */
package com.torvivo.www.utils.picker

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.fragment.loadRoomItem
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class OrderRoomContentFragment(
    val subject: MutableSharedFlow<Pair<RoomModel?, AreaModel?>>,
    originList: List<RoomModel>
) : BaseFragment(R.layout.fragment_layout_order_room_content) {

    /**
     * Stays null until onViewCreated, so an update made before then only stores its arguments.
     */
    private var adapter: BaseQuickAdapter<RoomModel, EasyHolder<RoomModel>>? = null

    /**
     * Holds the unfiltered rooms in a new list, so clearing it never touches the caller's list.
     */
    private val dataSource = originList.toMutableList()

    fun setData(list: List<RoomModel>) {
        dataSource.clear()
        dataSource.addAll(list)
    }


    companion object {
        fun newInstance(
            subject: MutableSharedFlow<Pair<RoomModel?, AreaModel?>>,
            dataList: List<RoomModel>,
        ): OrderRoomContentFragment {
            return OrderRoomContentFragment(subject, dataList)
        }
    }

    private var selRoom: RoomModel? = null

    private var searchKey: String? = null

    /**
     * Holds the filtered rows; each update clears and refills it, and the adapter only gets a
     * copy.
     */
    private var dataList: MutableList<RoomModel> = mutableListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var rvAdapter = adapterCreate<RoomModel>(
            R.layout.item_room_manager_room,
            dataList
        ) {
            onHasItem {
                val view = getView<View>(com.saas.xyu.R.id.layout_root)
                val layoutParams = view.layoutParams
                layoutParams.height = 86.dp
                view.layoutParams = layoutParams
                this@adapterCreate.loadRoomItem()
                // Compares by roomCode, so a fresh object for the same room still shows as
                // selected.
                view.isSelected = selRoom != null && selRoom!!.roomCode == roomCode
            }
            onItemClick {
                // Clicking the selected room again clears the selection
                if (selRoom != null && selRoom!!.roomCode == item.roomCode) {
                    // The selection is not stored here; the highlight changes only when update is
                    // later called with a new selRoom.
                    subject.tryEmit(Pair(null, null))
                } else {
                    subject.tryEmit(Pair(item, null))
                }
            }
        }

        adapter = rvAdapter.withRecyclerView(requireView().findViewById<RecyclerView>(R.id.layout_rv))
        adapter?.setDiffCallback(object : DiffUtil.ItemCallback<RoomModel>() {
            override fun areItemsTheSame(oldItem: RoomModel, newItem: RoomModel): Boolean {
                // Rows match only when both itemType and roomCode are equal.
                return if (oldItem.itemType == newItem.itemType) {
                    oldItem.roomCode == newItem.roomCode
                } else {
                    false
                }
            }

            override fun areContentsTheSame(oldItem: RoomModel, newItem: RoomModel): Boolean {
                return if ((oldItem.itemType == newItem.itemType)) {
                    // These checks read only oldItem. For example, an old roomState of 3 returns
                    // false even when the new item is identical, so that row is rebound on every
                    // refresh.
                    if ((oldItem.isCharging == 1) && (oldItem.isSetCharging == 1)) {
                        // Rooms being charged are always rebound
                        false
                    } else if (oldItem.roomState in listOf(2, 3, 4, 6, 8)) {
                        // Rooms in these states are always rebound
                        false
                    } else {
                        (oldItem.roomCode == newItem.roomCode) and
                                (oldItem.roomState == newItem.roomState) and
                                (oldItem.isSettle == newItem.isSettle) and
                                (oldItem.handCardCodeList == newItem.handCardCodeList) and
                                (oldItem.roomTechList == newItem.roomTechList)
                    }
                } else {
                    false
                }
            }
        })
        update(searchKey,selRoom)
    }

    fun update(searchKey: String? = null, selRoom: RoomModel? = null) {
        this.searchKey = searchKey
        this.selRoom = selRoom
        this.dataList.clear()
        this.dataList.addAll(dataSource.filter {
            // Both sides are lowercased, so the key "A1" matches room code "ba12"; an empty key
            // keeps every room.
            searchKey.oe.isEmpty() || it.roomCode.oe.lowercase().contains(searchKey.oe.lowercase())
        })
        lifecycleScope.launch(Dispatchers.Main) {
            // A copy is passed, so the next update clearing dataList cannot change the list the
            // adapter holds.
            adapter?.setNewInstance(dataList.toMutableList())
        }
    }
}

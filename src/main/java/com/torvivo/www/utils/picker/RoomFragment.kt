/*
 * Shows a fixed list of rooms in a three-column grid, colored by room state and theme mode, and
 * reports taps through a shared flow. A tap emits the room into `selected`. The fragment also
 * collects that same flow, records the room's id and redraws the grid so the selection marker
 * moves. `loadData` filters the list by room code, and `update` copies changed fields into the
 * existing list entries, matched by id.
 */
package com.torvivo.www.utils.picker

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.themes.ThemeRoomUtil
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getAppShp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onEach

@Suppress("OPT_IN_USAGE")
class RoomFragment(
    val selected: MutableSharedFlow<RoomModel>,
    val data: List<RoomModel>,
) : BaseFragment(R.layout.simple_rv_grid_3) {
    private var adapter: BaseQuickAdapter<RoomModel, EasyHolder<RoomModel>>? = null

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // The deep-mode flag is read once per view, so a later change to the preference only
        // recolors the rooms after the view is recreated.
        val isDeep = context.getAppShp().getInt("key_deep_mode", 0) == 1
        // Both the item binder and the flow collector capture this local, which is how a tap ends
        // up controlling which marker is visible.
        var selectedRoomId: String? = null

        adapter =
            adapterCreate<RoomModel>(R.layout.item_room, emptyList(), R.layout.empty_room) {
                onHasItem {
                    setVisible(R.id.item_room_selected, selectedRoomId == it.roomId)
                    setText(R.id.item_room_name, it.roomName ?: "")
                    setText(R.id.item_room_status, it.roomStateName ?: "")
                    setText(R.id.item_room_type, it.roomTypeName ?: "")
                    setText(R.id.item_room_cap, it.totalNum?.toString() ?: "")
                    setTextColor(R.id.item_room_name, ThemeRoomUtil.shared().roomCodeTxtColor(isDeep, it.roomState))
                    setTextColor(R.id.item_room_status, ThemeRoomUtil.shared().roomStatusTxtColor(isDeep, it.roomState))
                    setTextColor(R.id.item_room_type, ThemeRoomUtil.shared().roomTypeTxtColor(isDeep, it.roomState))
                    setBackgroundDrawable(R.id.item_room_bg, ThemeRoomUtil.shared().roomBg(isDeep, it.roomState))
                }
                // `tryEmit` never suspends, so whether a tap is delivered depends on how the flow
                // is buffered.
                onItemClick { model ->
                    this@RoomFragment.selected.tryEmit(model.item)
                }
            }.withRecyclerView(
                this.view!!.findViewById<RecyclerView>(R.id.simple_rv_grid_3).apply {
                    itemAnimator = null
                },
            )

        // The adapter must already be assigned here, because `loadData` reaches it through a safe
        // call and would show nothing otherwise.
        loadData()

        // Remember the chosen room and redraw so its selection marker shows
        sub(
            selected.onEach {
                selectedRoomId = it.roomId
            }.onEach {
                adapter?.notifyDataSetChanged()
            },
        )
    }

    fun loadData(key: String? = null) {
        adapter?.setNewInstance(
            data
                .filter {
                    // A null key keeps every room. For example, the key "10" keeps the code "2101"
                    // but drops "1201".
                    key == null || it.roomCode?.contains(key).oe
                }.toMutableList(),
        )
    }

    /**
     * Only the name, state name, type name and count are copied, so the colors, which come from
     * `roomState`, stay as they were.
     */
    fun update(updatedRooms: List<RoomModel>) {
        updatedRooms.forEach { rm ->
            data.forEachIndexed { index, room ->
                if (room.roomId == rm.roomId) {
                    room.roomName = rm.roomName
                    room.roomStateName = rm.roomStateName
                    room.roomTypeName = rm.roomTypeName
                    room.totalNum = rm.totalNum
                }
                adapter?.notifyItemChanged(index)
            }
        }
    }
}

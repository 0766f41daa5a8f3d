/*
 * Shows rooms grouped by room type name, with each group drawn as a section that holds its own
 * nested list of rooms. The room list lives in oldRooms. An initial network fetch fills it, and
 * room messages from the socket either replace it or update matching rooms by roomCode. After
 * every change the list is regrouped and handed to the outer adapter as a new data set.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.TYPE_ROOM_MESSAGE
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.fragment.loadRoomItem
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getStr
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.onEach

class RoomOrderActivity : BaseActionbarActivity(R.layout.activity_room_order) {

    var adapterRoom: BaseQuickAdapter<Pair<String?, List<RoomModel>>, EasyHolder<Pair<String?, List<RoomModel>>>>? = null

    var oldRooms: MutableList<RoomModel> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleActivity("钟房管理")

        // oldRooms is still empty here, so the screen shows no sections until data arrives.
        val grouped = oldRooms.groupBy { it.roomTypeName }.toList()

        adapterRoom = adapterCreate(R.layout.item_room_section, grouped) {
            onHasItem {
                setText(R.id.item_room_section_title, first?.let { it.getStr() })
                val roomRv = getView<RecyclerView>(R.id.item_room_section_rv)
                // Each bound section builds a fresh inner adapter over its rooms and attaches it
                // to that section's own RecyclerView.
                adapterCreate(R.layout.item_room_manager_room, second) {
                    onHasItem {
                        this@adapterCreate.loadRoomItem()
                    }
                }.withRecyclerView(roomRv)
            }
        }.withRecyclerView(findViewById<RecyclerView>(R.id.room_order_rv))

        // Messages of any other request type are skipped, so only room messages change the list.
        getSocketClient().getFilterBase()
            .onEach { req ->
                if (req.requestType != TYPE_ROOM_MESSAGE) return@onEach
                // 处理返回的数据
                req.retData?.let { json ->
                    val parsedRooms: MutableList<RoomModel>? = GSON
                        .fromJson<MutableList<RoomModel>>(
                            json,
                            object : TypeToken<MutableList<RoomModel>>() {}.type
                        )
                    // A null parse result ends handling of this message and leaves the list as it
                    // was.
                    val newRooms: MutableList<RoomModel> = parsedRooms ?: return@onEach

                    if (req.isAll == true) {
                        oldRooms = newRooms.toMutableList()
                    } else {
                        // On a partial update, a room whose roomCode appears in the message is
                        // swapped for the new copy. Rooms found only in the message are not added.
                        // For example, old [A, B] with new [B', C] gives [A, B'].
                        oldRooms = oldRooms.map { oldRoom ->
                            newRooms.find { it.roomCode == oldRoom.roomCode } ?: oldRoom
                        }.toMutableList()
                    }

                    val roomGroups = oldRooms.groupBy { it.roomTypeName }.toList()
                    adapterRoom?.setNewInstance(roomGroups.toMutableList())
                }
            }.sub()

        // A failed response leaves the current list unchanged.
        getNetClient().getOrgRoomList().sub {
            if (isSuccess()) {
                // A successful response replaces the whole list, and a null retData clears it.
                oldRooms = (retData ?: mutableListOf()).toMutableList()

                val roomGroups = oldRooms.groupBy { it.roomTypeName }.toList()
                adapterRoom?.setNewInstance(roomGroups.toMutableList())
            }
        }
    }
}

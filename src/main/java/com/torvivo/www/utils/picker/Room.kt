/*
 * Builds the room-picking dialogs: a multi-select grid for linking rooms, a tabbed single-room
 * picker, and a group chooser that also toggles deep mode. Room lists first come from the
 * netClient.orgRoomList subscription and are then replaced by socket messages of
 * TYPE_ROOM_MESSAGE. Both sources are filtered by room state and by excluded room codes. Search
 * text is debounced for 300 ms before the list is filtered again. The coroutines run in the
 * dialog's dialogScope, and the "key_deep_mode" preference links the row colours to the switch in
 * the group picker.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.github.androidpicker.wheelview.widget.WheelView
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.torvivo.www.App
import com.torvivo.www.Bus
import com.torvivo.www.R
import com.torvivo.www.net.filterBase
import com.torvivo.www.net.TYPE_ROOM_MESSAGE
import com.torvivo.www.themes.ThemeRoomUtil
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.ui.view.SwitchButton
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.appShp
import com.torvivo.www.utils.changeFlow
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.jsonStr
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Opens a grid of rooms, leaving out code, whose roomState is in want; rooms whose code is in has
 * start checked, and on submit block receives the checked rooms. The state filter has no empty
 * check, so an empty want yields no rooms.
 */
fun BaseActivity.pickerRoomForLinked(
    code: String,
    has:List<String>,
    want: List<Int>,
    block: (List<RoomModel>)->Unit
) {
    this.pickerTitle(R.layout.simple_rv_grid_3, "联房", 500.dp) {
        // Master list that both data sources replace; loadData passes a filtered selection of the
        // same CheckRoomModel objects to the adapter, and submit reads checked from this list.
        val list = arrayListOf<CheckRoomModel>()
        val adapter = adapterCreate<CheckRoomModel>(R.layout.item_link, emptyList()) {
            onHasItem {
                // Read on every bind, so a mode saved by pickerRoomGroup shows on the next rebind;
                // 1 means deep mode.
                val isDeep = this@pickerRoomForLinked.appShp.getInt("key_deep_mode", 0 ) == 1;
                val strColor = room.roomState.oe
                setText(R.id.item_linked_code, room.roomCode)
                setText(R.id.item_linked_status, room.roomStateName)
                setText(R.id.item_linked_type, room.roomTypeName)
                setText(R.id.item_linked_num, "%d".format(room.bedCount))
                setTextColor(R.id.item_linked_code,  ThemeRoomUtil.shared().roomStatusTxtColor(isDeep, strColor))
                setTextColor(R.id.item_linked_status,  ThemeRoomUtil.shared().roomStatusTxtColor(isDeep, strColor))
                setTextColor(R.id.item_linked_type,  ThemeRoomUtil.shared().roomStatusTxtColor(isDeep, strColor))
                setBackgroundDrawable(R.id.item_linked_layout, ThemeRoomUtil.shared().roomBg(isDeep, strColor))
                // The check mark follows the item's checked flag.
                setVisible(R.id.item_linked_check, checked)
            }
            onItemClick {
                // The count sent to the title covers the whole list, including checked rooms
                // hidden by the current search.
                checkMultiple()
                this@pickerTitle.onChange(list.count { it.checked })
            }
        }.withRecyclerView(findDialogView(com.saas.xyu.R.id.simple_rv_grid_3))
        
        // Shows only the rooms whose code contains the search text
        val loadData: (String?)->Unit = { s ->
            val filter = arrayListOf<CheckRoomModel>()
            list.forEach {
                // A null text keeps every room; otherwise a case-sensitive substring test is used,
                // e.g. "10" keeps 101 and 210.
                if (s == null || (it.room.roomCode?.contains(s)).oe)
                    filter.add(it)
            }
            adapter.setNewInstance(filter)
        }
        val txt = findDialogView<EditText>(com.saas.xyu.R.id.view_search)
        txt.visibility = View.VISIBLE
        
        this.dialog.dialogScope.launch {
            // debounce waits for a 300 ms pause in typing, and collectLatest drops a pending
            // filter when newer text arrives.
            txt.changeFlow.debounce(300).collectLatest { loadData(it) }
        }
        
        this@pickerRoomForLinked.socketClient.filterBase.onEach { receiver ->
            if (receiver.requestType == TYPE_ROOM_MESSAGE) {
                receiver.retData?.let {
                    GSON.fromJson<List<LinkedTreeMap<*, *>>>(it, object : TypeToken<List<LinkedTreeMap<*, *>>>() {}.type)
                }?.let {
                    // Only full snapshots (isAll true) rebuild the list, with the same filters and
                    // preset checks as the initial load; other room messages are ignored here.
                    if (receiver.isAll == true) {
                        list.clear()
                        list.addAll(it.map { m -> GSON.fromJson<RoomModel>(m.jsonStr, object : TypeToken<RoomModel>() {}.type) }
                            .filter { model-> model.roomState in want }
                            .filter { model -> model.roomCode != code }
                            .map { model-> CheckRoomModel(model, has.contains(model.roomCode)) })
                        // Reapplies the current search text so that a push does not undo the
                        // user's filter.
                        loadData(txt.text.toString())
                    }
                }
            }
        }.launchIn(this.dialog.dialogScope)

        // Rooms arrive in list order, not in the order they were clicked.
        onSubmitDismiss { block(list.filter { it.checked }.map { it.room }) }

        // Initial load; a null retData leaves the grid empty, and a later full socket snapshot
        // replaces this data.
        this@pickerRoomForLinked.sub(netClient.orgRoomList) {
            list.clear()
            list.addAll(retData?.map { GSON.fromJson<RoomModel>(it.jsonStr, object : TypeToken<RoomModel>() {}.type) }
                ?.filter { model-> model.roomState in want }
                ?.filter { model-> model.roomCode != code }?.map { model-> CheckRoomModel(model, has.contains(model.roomCode)) } ?: emptyList())
            loadData(txt.text.toString())
        }
    }
}

/**
 * Opens a dialog only when the host activity is a BaseActivity; otherwise nothing opens, and the
 * activity is still returned.
 */
fun Fragment.pickerRoom(
    wanted: List<Int> = emptyList(),
    filterRoom: List<String> = emptyList(),
    block: (RoomModel) -> Unit
) = requireActivity().also {a ->
    (a as? BaseActivity)?.pickerRoom(wanted, filterRoom, block = block) }

/**
 * Takes the states as an IntArray and passes the chosen room through JSON, so block gets a
 * RoomModel freshly parsed from it.
 */
fun BaseActivity.pickerRoomModel(
    wanted: IntArray,
    filterRoom: List<String> = emptyList(),
    block: (RoomModel) -> Unit
) { pickerRoom(wanted.toList(), filterRoom) {
    block.invoke(GSON.fromJson<RoomModel>(it.jsonStr, object : TypeToken<RoomModel>() {}.type))
} }

fun BaseActivity.pickerRoom(
    wanted: List<Int> = emptyList(),
    filterRoom: List<String> = emptyList(),
    title: String = "选择房间",
    block: (RoomModel) -> Unit
) {
    // Last room picked through flow; the second callback of dialogPickerTab passes it to block
    // again, and does nothing while it is null.
    var selectedRoomInfo: RoomModel? = null
    
    dialogPickerTab(title, { onInit ->
        
        var roomTabs = listOf<Pair<String, RoomFragment>>()
        
        // Shared by every RoomFragment tab; with replay 5, extra buffer 5 and SUSPEND, an emitter
        // waits rather than dropping a pick when the buffer is full.
        val flow = MutableSharedFlow<RoomModel>(5, 5, BufferOverflow.SUSPEND)
        
        // A pick stores the room, hands it to block and closes the dialog.
        flow.onEach {
            selectedRoomInfo = it
            block(it)
            this.dismiss()
        }.launchIn(this.dialog.dialogScope)
        
        val txt = findDialogView<EditText>(R.id.picker_search)
        txt.hint = "搜索房间号"
        txt.visibility = View.VISIBLE
        
        this.dialog.dialogScope.launch {
            // roomTabs is read each time text arrives, so tabs rebuilt later still receive later
            // searches; each tab does its own filtering.
            txt.changeFlow.debounce(300).collectLatest { roomTabs.forEach { f -> f.second.loadData(it) } }
        }
        
        this@pickerRoom.socketClient.filterBase.onEach { receiver ->
            if (receiver.requestType == TYPE_ROOM_MESSAGE) {
                receiver.retData?.let {
                    GSON.fromJson<List<LinkedTreeMap<*, *>>>(it, object : TypeToken<List<LinkedTreeMap<*, *>>>() {}.type)
                }?.let {
                    // An empty wanted list accepts every state; filterRoom holds the room codes to
                    // hide.
                    val list = it.map { m -> GSON.fromJson<RoomModel>(m.jsonStr, object : TypeToken<RoomModel>() {}.type) }
                        .filter { model-> wanted.isEmpty() || model.roomState in wanted }
                        .filter { model -> model.roomCode !in filterRoom }
                    if (receiver.isAll == true) {
                        // Builds the 全部 tab first with every room, then one tab per roomTypeName;
                        // e.g. rooms A and C of type X and room B of type Y give the tabs
                        // 全部[A,B,C], X[A,C] and Y[B].
                        roomTabs = (mapOf("全部" to list) + (list.groupBy { it.roomTypeName })).map {
                            "${it.key}" to RoomFragment(flow ,it.value)
                        }
                        onInit(roomTabs)
                    } else {
                        // A partial message updates the existing tabs instead of rebuilding them:
                        // the first tab gets every room in the message, then each tab gets the
                        // rooms whose type name equals its title. Before any tabs exist, nothing
                        // happens.
                        roomTabs.firstOrNull()?.second?.update(list)
                        roomTabs.forEach { it.second.update(list.filter { m-> m.roomTypeName == it.first }) }
                    }
                }
            }
        }.launchIn(this.dialog.dialogScope)
        
        this@pickerRoom.sub(netClient.orgRoomList) {
            // Here retData already holds RoomModel objects, so no JSON step is needed; the filters
            // match the socket path.
            val list = (retData?.filter { model-> wanted.isEmpty() || model.roomState in wanted }?.filter {model-> model.roomCode !in filterRoom } ?: emptyList())
            roomTabs = (mapOf("全部" to list) + (list.groupBy { it.roomTypeName })).map {
                "${it.key}" to RoomFragment(flow ,it.value)
            }
            onInit(roomTabs)
        }
    }, {selectedRoomInfo?.also(block) })
    
}

fun Fragment.pickerRoomGroup(
    title: String = "分组",
    list: List<String>,
    default: String? = null,
    onSelect: (String) -> Unit,
) {
    requireActivity().pickerRoomGroup(title, list, default, onSelect);
}

/**
 * Shows a wheel of group names with a title, and a switch that saves deep mode as soon as it is
 * flipped, independently of submit.
 */
fun FragmentActivity.pickerRoomGroup(
    title: String = "分组",
    list: List<String>,
    default: String? = null,
    onSelect: (String) -> Unit,
) {
    pickerCustom(
        R.layout.picker_layout_room_group,
    ) {
        val switch = this.findDialogView<SwitchButton>(R.id.switch_mode)
        
        val txtSwitch = this.findDialogView<TextView>(R.id.text_mode)
        
        // The same preference that pickerRoomForLinked reads for row colours.
        var deepMode = this@pickerRoomGroup.appShp.getInt("key_deep_mode",0)
        
        switch.isChecked = deepMode == 1;
        
        txtSwitch.text = if (switch.isChecked) "深色模式" else "浅色模式"
        
        switch.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener{
            override fun onCheckedChanged(_switchButton:SwitchButton, _isChecked:Boolean) {
                deepMode = if(_isChecked) 1 else 0
                // Saves the choice, then sends the new value on the app bus with
                // CODE_THEME_MODE_CHANGE and updates the label.
                this@pickerRoomGroup.appShp.edit().putInt("key_deep_mode", deepMode).apply()
                App.instance?.bus?.send(Bus.CODE_THEME_MODE_CHANGE, deepMode);
                txtSwitch.text = if (_isChecked) "深色模式" else "浅色模式"
            }
        })
        
        this.findDialogView<WheelView>(R.id.picker_list_wheel).also {
            it.setData(list)
            it.defaultValue = default
            findDialogView<View>(R.id.dialog_base_submit).onClick { _ ->
                (it.currentItem as String?)?.also { item ->
                    onSelect(item)
                    dismiss()
                }
            }
        }
        
        findDialogView<TextView>(R.id.dialog_base_title).text = title
    }
}

/**
 * States 4, 6 and 8 each get their own background; every other value gets bg_none.
 */
private fun Int.getRoomBg(): Int {
    return when(this) {
        4 -> R.drawable.bg_room_state_4
        6 -> R.drawable.bg_room_state_6
        8 -> R.drawable.bg_room_state_8
        else -> R.drawable.bg_none
    }
}

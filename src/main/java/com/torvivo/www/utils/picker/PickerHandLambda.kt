/*
 * Builds a hand-card picker. When invoked with a PickerModel, it binds an adapter to the dialog's
 * grid, fills it from a hand card list request and from socket messages, narrows it by the search
 * box, and on submit passes each checked card to block. Every load goes through handleData into
 * the shared items list, which then re-applies the current search text. The adapter therefore only
 * ever shows a filtered copy of items. The search collector and the socket collector both run in
 * the dialog's scope.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.getFilterBase
import com.torvivo.www.net.TYPE_HAND_CARD_INFO
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getAppShp
import com.torvivo.www.utils.getChangeFlow
import com.torvivo.www.utils.getGSON
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * self is a card code that cannot be clicked to change selection, wanted lists the handCardState
 * values a full load keeps, and block receives each checked card on submit.
 */
internal class PickerHandLambda(
    private val activity: BaseActivity,
    private val self: String,
    private val block: (handCard: HandCardInfo) -> Unit,
    private val wanted: List<Int>
) : ((PickerModel) -> Unit) {
    override fun invoke(pickerModel: PickerModel) {
        val items = mutableListOf<HandCardInfo>()
        // Read once per invoke: the value 1 selects the first colour and icon set in the binder
        // below, and any other value selects the second.
        val deepMode = activity.getAppShp().getInt("key_deep_mode", 0)
        val adapter = adapterCreate<HandCardInfo>(R.layout.item_hand_card, emptyList()) {
            onHasItem {
                setText(com.saas.xyu.R.id.item_hand_code, code)
                setText(R.id.item_hand_state, handCardStateStr)
                setVisible(R.id.item_hand_checked, checked)
                setImageResource(R.id.item_hand_sex, sexImg)
                setGone(R.id.layout_item_room, roomCode.isEmpty())
                setText(R.id.item_hand_room, roomCode.orEmpty())
                setBackgroundColor(
                    R.id.layout_hand_codes, context.getColor(
                        if (deepMode == 1) {
                            R.color.color_6FD0C1
                        } else {
                            R.color.color_EAFFF8
                        }
                    )
                )
                setTextColor(
                    com.saas.xyu.R.id.item_hand_code, if (deepMode == 1) {
                        context.getColor(R.color.white)
                    } else {
                        context.getColor(R.color.color_title)
                    }
                )
                setImageResource(
                    R.id.item_hand_room_img, if (deepMode == 1) {
                        R.mipmap.icon_hand_room_white
                    } else {
                        R.mipmap.icon_hand_room
                    }
                )
                setTextColor(
                    R.id.item_hand_room, if (deepMode == 1) {
                        context.getColor(R.color.white)
                    } else {
                        context.getColor(R.color.color_title)
                    }
                )
                setTextColor(
                    R.id.item_hand_state, if (deepMode == 1) {
                        context.getColor(R.color.white)
                    } else {
                        context.getColor(R.color.color_title)
                    }
                )
            }
            onItemClick {
                // A click on the card whose code equals self does nothing. Any other click calls
                // checkSingle and then reports how many cards in items, not just the visible ones,
                // are checked.
                if (item.code != self) {
                    checkSingle()
                    pickerModel.onChange(items.count { it.checked })
                }
            }
        }.withRecyclerView(pickerModel.findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_grid_4_rv))
        val searchEt = pickerModel.findDialogView<EditText>(R.id.picker_hand_code_search)
        // On submit, block runs once per checked card in items, including cards the current search
        // hides.
        pickerModel.onSubmitDismiss {
            items.filter { each -> each.checked }
                .forEach { e -> block(e) }
        }
        // A null key shows every item
        val searchKey: (String?) -> Unit = {
            adapter.setNewInstance(items.filter { x ->
                it?.let { keyWord -> x.code?.contains(keyWord).getOe() } ?: true
            }.toMutableList())
        }
        // A full list replaces the items; otherwise matching codes are updated in place
        val handleData: (data: List<HandCardInfo>, all: Boolean) -> Unit = { data, route ->
            if (route) {
                items.clear()
                // A full load resets checked to false, so any earlier selection is dropped. For
                // example, with wanted [1, 2], only cards whose state is 1 or 2 are kept.
                items.addAll(data.filter { it.handCardState in wanted }.apply {
                    forEach { item ->
                        item.checked = false
                    }
                })
            } else {
                // Incoming cards whose code is not already in items are not added, and wanted is
                // not applied here. A matched card is replaced by the incoming object, so its
                // checked value comes from data.
                val merged = items.map { item -> data.find { it.code == item.code } ?: item }
                items.clear()
                items.addAll(merged)
            }
            searchKey(searchEt.text.toString())
        }
        pickerModel.dialog.dialogScope.launch {
            // The filter runs only after 300 ms without a text change, and collectLatest drops a
            // filter pass still running when newer text arrives.
            searchEt.getChangeFlow().debounce(300).collectLatest { searchKey(it) }
        }
        // isAll() on each message chooses between the full reload and the in-place update in
        // handleData.
        getFilterBase(activity.socketClient).onEach {
            when (it.requestType) {
                // Only requestType TYPE_HAND_CARD_INFO messages update the list; all others are ignored.
                TYPE_HAND_CARD_INFO -> {
                    it.retData?.let { json ->
                        getGSON().fromJson<List<HandCardInfo>?>(
                            json,
                            object : TypeToken<List<HandCardInfo>>() {}.type
                        )?.also { data -> handleData(data, it.isAll().getOe()) }
                    }
                }

                else -> {}
            }
        }.launchIn(pickerModel.dialog.dialogScope)
        // The list request is always treated as a full load, and a null retData becomes an empty
        // list, which clears items.
        activity.sub(
            activity.netClient.handCardList
        ) { handleData(retData.orEmpty(), true) }
    }
}

/*
 * Shows groups of linked hand-card codes and lets the user split a whole group, remove one code,
 * add codes to a group or create a new group, each through a confirm dialog and a handCardLink
 * request. load() fetches the hand list, builds an outer adapter of comma-joined groups and, per
 * group, an inner grid adapter of single codes. pickerHandCard() opens a multi-select picker of
 * cards, seeded from netClient.handCardList and kept current by socket pushes. After a request
 * succeeds, removals update the adapters in place, adding to a group reloads, and a new group is
 * appended locally.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.torvivo.www.R
import com.torvivo.www.net.TYPE_HAND_CARD_INFO
import com.torvivo.www.net.filterBase
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.ui.model.CheckModel
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.withGrid
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.net.model.ReqHandCardLinkModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

class LinkedHandCodeFragment : BaseFragment(R.layout.fragment_linked_hand_code) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first load runs when the view is created, and each pull-to-refresh runs load()
        // again, which builds a fresh outer adapter from scratch.
        load()
        view.findViewById<SwipeRefreshLayout>(R.id.view_refresh)
            .setOnRefreshListener { load() }
    }

    fun load() {
        // Returning null when retData is missing drops that emission, so the block below does not
        // run for it. Only entries with isLink == true contribute, and entries whose
        // linkHandCardCodeList is null are skipped.
        sub(netClient.handList().mapNotNull {
            (it.retData ?: return@mapNotNull null).filter { t -> t.isLink == true }
                .mapNotNull { t ->
                    t.linkHandCardCodeList
                }
        }) {
            val adapter =
                adapterCreate(R.layout.item_linked_room_rv, toSet().toList(), R.layout.empty_data_img2) {
                    onHasItem {
                        setText(R.id.item_linked_room_title, this)
                        setClick(R.id.item_linked_room_chai) {
                            dialog("是否拆分全部") {
                                // Splitting a whole group sends link = false. The old list is
                                // every code in every group of the outer adapter, and the new list
                                // is this group's codes. On success only this row is removed,
                                // without a reload.
                                sub((netClient.handCardLink(ReqHandCardLinkModel(me).apply {
                                    this.link = false
                                    this.handCardCodeOldList = data.filter { it != "close" }.map {
                                        it.split(",")
                                    }.flatten()
                                    this.handCardCodeList = item?.split(",")
                                })).dialogProgress(me)) {
                                    if (isSuccess(me))
                                        removeItem()
                                }
                            }
                        }
                        // the trailing "close" entry is shown as the add button
                        adapterCreate(
                            R.layout.item_linked_room_item,
                            this.split(",") + "close"
                        ) {
                            onHasItem {
                                setText(R.id.item_linked_room_code, this)
                                setClick(R.id.item_linked_room_close) {
                                    dialog("是否移除[%s]手牌".format(this)) {
                                        // Removing one code also sends link = false. Here
                                        // this@adapterCreate is the inner adapter, so the old list
                                        // holds only this group's codes and the new list holds
                                        // just the tapped code.
                                        sub((netClient.handCardLink(ReqHandCardLinkModel(me).apply {
                                            this.link = false
                                            this.handCardCodeOldList =
                                                this@adapterCreate.data.filter { it != "close" }
                                                    .map { it.split(",") }.flatten()
                                            this.handCardCodeList = listOf(item)
                                        })).dialogProgress(me)) {
                                            if (isSuccess(me))
                                                removeItem()
                                        }
                                    }
                                }
                                // The appended "close" entry hides the code and remove views and
                                // shows only the add view. Real codes show the opposite.
                                setVisible(R.id.item_linked_room_close, this != "close")
                                setVisible(R.id.item_linked_room_code, this != "close")
                                setVisible(R.id.item_linked_room_add, this == "close")
                                setClick(R.id.item_linked_room_add) {
                                    // Passing the inner data keeps this group's codes out of the
                                    // picker. It also includes "close", which only matters if a
                                    // card's code equals that string.
                                    pickerHandCard(data) { list ->
                                        dialog("是否联牌") {
                                            sub((netClient.handCardLink(ReqHandCardLinkModel(me).apply {
                                                this.link = true
                                                this.handCardCodeOldList =
                                                    this@adapterCreate.data.filter { it != "close" }
                                                        .map { it.split(",") }.flatten()
                                                // The new list is the picked codes followed by the
                                                // group's current codes. For group A,B plus a picked
                                                // C, the old list is [A, B] and the new list is [C,
                                                // A, B].
                                                this.handCardCodeList = list.map { it.code } +
                                                        this@adapterCreate.data.filter { it != "close" }
                                            })).dialogProgress(me)) {
                                                if (isSuccess(me))
                                                    // A successful add reloads the whole list instead of
                                                    // editing the inner adapter.
                                                    load()
                                            }
                                        }
                                    }
                                }
                            }
                        }.withRecyclerView(getView<RecyclerView>(R.id.item_linked_room_rv).withGrid(3))
                    }
                }
            requireView().findViewById<Button>(R.id.linked_new)
                .onClick {
                    // The picker leaves out every code already in any group, by splitting and
                    // flattening all group strings.
                    pickerHandCard(adapter.data.map { it.split(",") }.flatten()) { list ->
                        if (list.size < 2)
                            // At least two cards are required for a new group, so picking none or
                            // one only shows a message and sends nothing.
                            dialog("联牌至少需要2个手牌")
                        else
                            dialog("是否联牌") {
                                sub((netClient.handCardLink(ReqHandCardLinkModel(me).apply {
                                    this.link = true
                                    // For a new group, the old list is every code currently in the
                                    // outer adapter.
                                    this.handCardCodeOldList = adapter.data.filter { it != "close" }
                                        .map { it.split(",") }.flatten()
                                    this.handCardCodeList = list.map { it.code }
                                    // These fields are set to null only for the create request.
                                    // The other handCardLink calls leave them as
                                    // ReqHandCardLinkModel(me) sets them.
                                    this.personId = null
                                    this.techCode = null
                                    this.optCode = null
                                    this.techId = null
                                    this.sourceType = null
                                })).dialogProgress(me)) {
                                    if (this@LinkedHandCodeFragment.isSuccess())
                                        // On success the picked codes are joined into one row
                                        // locally, e.g. X and Y become "X,Y". No reload follows.
                                        adapter.addData(list.map { it.code }.joinToString(","))
                                }
                            }
                    }
                }
            // The new adapter is bound to the outer list on every load, and the refresh spinner is
            // stopped afterwards.
            adapter.withRecyclerView(view?.findViewById<RecyclerView>(R.id.linked_room_rv)!!)
            requireView().findViewById<SwipeRefreshLayout>(R.id.view_refresh).isRefreshing =
                false
        }
    }

    /**
     * Opens a 400dp picker dialog and passes the checked cards to block when it is submitted.
     * Codes listed in has are never offered.
     */
    fun pickerHandCard(
        has: List<String> = emptyList(),
        block: (list: List<HandCardInfo>) -> Unit
    ) {
        pickerTitle(R.layout.picker_linked, "选择手牌", 400.dp) {
            val view = findDialogView<View>(R.id.picker_linked_progress)
            // dataList holds the full card snapshot. The adapter only ever shows a filtered copy
            // of it.
            val dataList = mutableListOf<HandCardInfo>()
            val adapter = adapterCreate<CheckModel<HandCardInfo>>(R.layout.item_linked_room, emptyList(), R.layout.empty_data_img2) {
                onHasItem {
                    setText(R.id.item_linked_room_tv, model.code)
                    setSelected(R.id.item_linked_room_tv, checked)
                }
                onItemClick {
                    // Tapping a card toggles its check without clearing the other cards, so
                    // several can be chosen.
                    checkMultiple()
                }
            }
            onSubmitDismiss {
                // Only checked entries are returned, unwrapped from CheckModel, in adapter order.
                block(adapter.data.filter { it.checked }.map { it.model })
            }
            val boundAdapter = adapter.withRecyclerView(findDialogView<RecyclerView>(R.id.picker_linked_rv).withGrid(5))
            // isAll replaces the list, otherwise only the known cards are updated
            val handleData = fun(cards: List<HandCardInfo>, isAll: Boolean) {
                if (isAll) {
                    dataList.clear()
                    dataList.addAll(cards)
                } else {
                    // A partial update only replaces cards already known, matched by code. With
                    // dataList [A, B] and an update [B', C], the result is [A, B'] and C is
                    // dropped.
                    val list = dataList.map { t ->
                        cards.firstOrNull {
                            it.code == t.code
                        } ?: t
                    }
                    dataList.clear()
                    dataList.addAll(list)
                }
                // Cards with handCardState 1 or 3 are hidden, as are codes in has, and the check
                // states are rebuilt unchecked.
                boundAdapter.setNewInstance(dataList.filter { it.handCardState !in listOf(1, 3) }.filter { it.code !in has }.map { CheckModel(it) }.toMutableList())
            }
            // Socket pushes of TYPE_HAND_CARD_INFO are parsed with Gson and merged in. Collection
            // is tied to the dialog's lifecycleScope, so it ends with the dialog.
            socketClient.filterBase.onEach {
                when (it.requestType) {
                    TYPE_HAND_CARD_INFO -> it.retData?.let { json ->
                        GSON.fromJson<List<HandCardInfo>>(json, object : TypeToken<List<HandCardInfo>>() {}.type)
                    }
                        ?.let { cards -> handleData(cards, it.isAll.oe) }
                }
            }.launchIn(dialog.lifecycleScope)
            // The HTTP card list hides the progress view and replaces dataList entirely, treating
            // a null retData as an empty list.
            sub(netClient.handCardList) {
                view.visibility = View.GONE
                handleData(retData ?: emptyList(), true)
            }
            // runCatching means any exception thrown while hiding the progress view here is
            // swallowed.
            runCatching { view.visibility = View.GONE }
        }
    }
}

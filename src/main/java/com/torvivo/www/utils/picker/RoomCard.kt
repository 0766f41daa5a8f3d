/*
 * Shows a dialog that lists room cards in a four-column grid, with a search box that filters them
 * by card face code, and passes the checked cards to `block` on submit. Cards load from
 * `netClient.getRoomCardList()` into the shared `data` list. The list holds cards with state 1,
 * followed by cards from `has` that have any other state. `data` is the master list: the search
 * box and the network result both rebuild the adapter from it, so checks survive filtering.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.view.ViewGroup
import android.widget.EditText
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lihang.ShadowLayout
import com.torvivo.www.R
import com.torvivo.www.net.model.RoomCardModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getChangeFlow
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withEmptyLayout
import com.torvivo.www.utils.withRecyclerView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

// 选择房卡
fun BaseActivity.pickerRoomCard(
    title: String?,
    isSingleSelect: Boolean = false, // 是否单选
    has: List<String>,
    block: (List<RoomCardModel>) -> Unit
) {
    pickerTitle(R.layout.simple_rv_vertical_search, title ?: "选择手牌", getDp(400)) {
        val data: MutableList<RoomCardModel> = mutableListOf()
        findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical).run {
            layoutManager = GridLayoutManager(context, 4)
            (layoutParams as ViewGroup.MarginLayoutParams).setMargins(getDp(5), 0, getDp(5), 0)

            val adapter = adapterCreate(R.layout.picker_item_layout_room_card, emptyList<RoomCardModel>()) {
                onHasItem {
                    setText(R.id.item_name, cardFaceCode.getOe())

                    val root = getView<ShadowLayout>(com.saas.xyu.R.id.layout_root)
                    // The stroke, background and text colours all switch on `checked`, so the cell
                    // is redrawn whenever its selection changes.
                    root.setStrokeColor(Color.parseColor(if (checked) "#3D31DE" else "#E9E9E9"))
                    root.setLayoutBackground(Color.parseColor(if (checked) "#EBEDFF" else "#F5F5F5"))
                    setTextColor(R.id.item_name, Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B"))
                }
                onItemClick {
                    if (isSingleSelect) {
                        checkSingle()
                    } else {
                        checkMultiple()
                    }
                    // Counts checks across all of `data`, not just visible rows, so cards hidden
                    // by the search still count.
                    this@pickerTitle.onChange(data.count { i -> i.checked })
                }
            }.withRecyclerView(this).withEmptyLayout(R.layout.empty_data_img2)


            // 加载列表
            val loadData: (String?) -> Unit = { keywords ->
                adapter.setNewInstance(
                    data.filter {
                        // A null keyword keeps every card; otherwise only cards whose face code
                        // contains the text remain.
                        keywords == null || it.cardFaceCode?.contains(keywords).getOe()
                    }.toMutableList()
                )
            }

            val search = findDialogView<EditText>(com.saas.xyu.R.id.view_search)
            search.hint = "请输入房卡卡号"

            dialog.dialogScope.launch {
                // Waits until typing pauses for 300 ms, and `collectLatest` drops an earlier
                // filter still in progress when new text arrives.
                search.getChangeFlow().debounce(300).collectLatest {
                    loadData(it)
                }
            }


            val progress = findDialogView<View>(R.id.item_progress)
            progress.visibility = View.VISIBLE

            // 获取数据
            netClient.getRoomCardList()
                .sub {
                    data.run {
                        clear()
                        // If states are [1, 2, 1] and only the second card's code is in `has`, the
                        // order becomes first, third, second. A non-1 card not in `has` is
                        // dropped.
                        addAll(
                            mutableListOf<RoomCardModel>().apply {
                                // 先加入可以使用的
                                addAll(retData?.filter { item -> item.state == 1 } ?: emptyList())
                                // 再加入已选择的
                                addAll(retData?.filter { item -> item.state != 1 && has.any { it == item.cardFaceCode } } ?: emptyList())
                            }.onEach {
                                // Cards listed in `has` start checked, including usable ones.
                                it.checked = has.contains(it.cardFaceCode)
                            })
                    }

                    progress.visibility = View.GONE
                    // Reapplies the text typed while loading, so the first list already matches
                    // the search.
                    loadData(search.text.toString())
                }
        }
        onSubmitDismiss {
            // `filter` keeps the same model objects, so checked cards hidden by the search are
            // still returned.
            block(data.filter { it.checked })
        }
    }
}

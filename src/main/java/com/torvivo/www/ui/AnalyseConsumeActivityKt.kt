/*
 * Shows two bottom-sheet style pickers for the consumption analysis screen: one chooses a bill
 * state and the other a search type. Both follow the same path. The fixed Chinese labels are
 * turned into checkable items, and the entry matching `selected` is pre-checked, or the first one
 * when `selected` is null. An adapter then renders the items into the dialog's RecyclerView,
 * highlighting the checked row. On submit, the first checked item is handed to the caller's
 * `block` and the dialog is dismissed.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.picker.pickerTitle
import com.torvivo.www.utils.picker.toCheckableItems
import com.torvivo.www.utils.withRecyclerView

/**
 * The callback receives an index and label pair. For example, if "反结" is checked, block gets 2 to
 * "反结".
 */
fun AnalyseConsumeActivity.pickerBillState(
    selected: String? = null,
    block: (Pair<Int, String>) -> Unit
) {
    pickerTitle(R.layout.simple_rv_vertical, "账单状态", 220.dp) {
        this.findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        var listOf = listOf("全部", "正常", "反结")
            .toCheckableItems
        if (selected == null) {
            listOf.firstOrNull()?.checked = true
        } else {
            listOf.forEach {
                it.checked = (it.name == selected)
            }
        }
        adapterCreate(
            R.layout.picker_item_layout_org,
            listOf
        ) {
            onHasItem {
                this@adapterCreate.setText(
                    R.id.item_name,
                    name.oe)
                // Checked rows get purple text on a light purple background, while the others get
                // grey text on white.
                this@adapterCreate.setTextColor(
                    R.id.item_name,
                    Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B")
                )
                this@adapterCreate.setBackgroundColor(
                    com.saas.xyu.R.id.layout_content,
                    Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF")
                )
            }
            onItemClick { checkSingle() }
            this@pickerTitle.onSubmitDismiss {
                // Maps the checked state name to its index, falling back to the first entry
                block.invoke(
                    when (adapter.data.firstOrNull { it.checked }?.name) {
                        "全部" -> 0
                        "正常" -> 1
                        "反结" -> 2
                        else -> 0
                    } to (adapter.data.firstOrNull { it.checked }?.name ?: "全部")
                )
            }
        }.withRecyclerView(this.findDialogView(com.saas.xyu.R.id.simple_rv_vertical) as RecyclerView)
    }
}

fun AnalyseConsumeActivity.pickerSearchType(
    selected: String? = null,
    block: (String) -> Unit
) {
    pickerTitle(R.layout.simple_rv_vertical, "搜索类型", 267.dp) {
        this.findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        // "手牌号" is offered only when isHandPlate is true. Otherwise a `selected` of "手牌号" matches
        // nothing and no row starts checked.
        var listOf = if(isHandPlate) listOf<String>("房间号","流水号","结账人","会员卡号","手牌号","开单人")
            .toCheckableItems
        else listOf("房间号","流水号","结账人","会员卡号","开单人")
            .toCheckableItems
        if (selected == null) {
            listOf.firstOrNull()?.checked = true
        } else {
            listOf.forEach {
                it.checked = (it.name == selected)
            }
        }
        adapterCreate(
            R.layout.picker_item_layout_org,
            listOf
        ) {
            onHasItem {
                this@adapterCreate.setText(
                    R.id.item_name,
                    name.oe)
                this@adapterCreate.setTextColor(
                    R.id.item_name,
                    Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B")
                )
                this@adapterCreate.setBackgroundColor(
                    com.saas.xyu.R.id.layout_content,
                    Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF")
                )
            }
            onItemClick { checkSingle() }
            this@pickerTitle.onSubmitDismiss {
                // Unlike the bill-state picker, there is no default label here. An unchecked list
                // passes an empty string to `block`.
                block.invoke(adapter.data.firstOrNull { it.checked }?.name ?: "")
            }
        }.withRecyclerView(this.findDialogView(com.saas.xyu.R.id.simple_rv_vertical) as RecyclerView)
    }
}

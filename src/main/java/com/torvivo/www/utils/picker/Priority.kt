/*
 * Shows a single-choice dialog over the given strings and reports the confirmed entry as an Int.
 * When integer is null the first entry starts selected; otherwise the entry whose name equals
 * integer's decimal text does. On submit the name is parsed with toIntOrNull, so a non-numeric
 * entry yields null.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.withRecyclerView

/**
 * Does nothing and returns null when the host activity is not a BaseActivity.
 */
fun BaseFragment.pickerPriority(integer: Int? = null, data: List<String>, block: (Int?) -> Unit) = (requireActivity() as? BaseActivity)?.pickerPriority(integer, data, block)

fun BaseActivity.pickerPriority(integer: Int? = null, data: List<String>, block: (Int?) -> Unit) = pickerTitle(R.layout.simple_rv_vertical, "等位顺序", 267.dp) {
    findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
    data.toCheckableItems.apply {
        if(integer == null)
            // With empty data nothing is checked, so submit never calls block.
            firstOrNull()?.checked = true
        else {
            // If no name matches, for example integer 5 with data ["1","2"], every item ends
            // unchecked.
            forEachIndexed { _, item ->
                item.checked = item.name == integer.toString()
            }
        }
    }.let { tmpData ->
        adapterCreate(R.layout.picker_item_layout_org, tmpData) {
            onHasItem {
                setText(R.id.item_name, name.oe)
                setTextColor(R.id.item_name, Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B"))
                setBackgroundColor(
                    com.saas.xyu.R.id.layout_content,
                    Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF")
                )
            }

            onItemClick {
                checkSingle()
            }
            onSubmitDismiss {
                // For example, "2" becomes 2 and "A" becomes null. When no item is checked, block
                // is not called.
                tmpData.find { it.checked }?.also { checkedItem -> block(checkedItem.name?.toIntOrNull()) }
            }
        }.withRecyclerView(findDialogView(com.saas.xyu.R.id.simple_rv_vertical) as RecyclerView)
    }
}

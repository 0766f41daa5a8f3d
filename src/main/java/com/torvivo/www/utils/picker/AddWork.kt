/*
 * Two extension functions open a titled picker dialog with a vertical list of two checkable
 * options. The option whose index equals `integer` is preselected, or the first one when `integer`
 * is null. The fragment overload forwards to its host activity, and does nothing when that host is
 * not a BaseActivity. Tapping a row calls checkSingle, and submitting passes the callback and the
 * adapter to AddWorkSubmit.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView

fun BaseFragment.pickerAddWork(
    integer: Int? = null,
    block: (Int) -> Unit
) = (requireActivity() as? BaseActivity)?.pickerAddWork(integer, block)

fun BaseActivity.pickerAddWork(
    integer: Int? = null,
    block: (Int) -> Unit
) {
    pickerTitle(
        R.layout.simple_rv_vertical,
        "改加班",
        getDp(180)
    ) {
        findDialogView<View>(com.saas.xyu.R.id.layout_root).setBackgroundColor(Color.parseColor("#FFFFFF"))
        val items = listOf("正常", "加班").toCheckableItems
        // With integer 1 the second option is checked, and with 5 no option is checked.
        if (integer == null) items.firstOrNull()?.checked = true
        else items.forEachIndexed { index, item ->
            item.checked = integer == index
        }
        adapterCreate(
            R.layout.picker_item_layout_org,
            items
        ) {
            onHasItem {
                setText(R.id.item_name, name.getOe())
                // Both colors depend on checked, so each bind shows the item's current selection
                // state.
                setTextColor(R.id.item_name, Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B"))
                setBackgroundColor(com.saas.xyu.R.id.layout_content, Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF"))
            }
            onItemClick { checkSingle() }
            // this@pickerTitle sets the submit action on the dialog receiver, while `this` here is
            // the adapter handed to AddWorkSubmit.
            this@pickerTitle.onSubmitDismiss(AddWorkSubmit(block, this))
        }.withRecyclerView(findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical))
    }
}

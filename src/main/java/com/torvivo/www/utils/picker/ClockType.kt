/*
 * Builds titled picker dialogs that list clock-type labels as checkable items in a RecyclerView.
 * The FragmentActivity variant shows or hides extra input rows depending on which item is tapped.
 * The BaseActivity variant preselects an item from an index and, when the dialog is submitted,
 * passes the checked item's index to the caller's block. The BaseFragment variant forwards to the
 * BaseActivity variant.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.withRecyclerView

fun FragmentActivity.pickerClockType() = pickerTitle(R.layout.picker_clock_type) {
    val itemTechNum = findDialogView<View>(R.id.picker_item_tech_num)
    val itemArtificer = findDialogView<View>(R.id.picker_item_artificer)
    val itemClockAdd = findDialogView<View>(R.id.picker_item_clock_add)

    adapterCreate(
        R.layout.item_clock_type,
        listOf("轮钟", "点钟", "Call钟", "选钟", "加钟").toCheckableItems
    ) {
        onHasItem {
            setText(R.id.item_clock_name, name)
            setSelected(R.id.item_clock_name, checked)
        }
        // Position 0 shows only the tech-number row. Positions 1 to 4 show the artificer row, and
        // position 4 also shows the clock-add row.
        onItemClick {
            checkSingle()
            itemTechNum.visibility =
                if (position == 0) View.VISIBLE else View.GONE
            itemArtificer.visibility =
                if (position in intArrayOf(1, 2, 3, 4)) View.VISIBLE else View.GONE
            itemClockAdd.visibility =
                if (position == 4) View.VISIBLE else View.GONE
        }
    }.withRecyclerView(findDialogView<RecyclerView>(com.saas.xyu.R.id.picker_item_type_rv))
}


/**
 * If the host activity is not a BaseActivity, the safe cast yields null, so no dialog is shown and
 * the call returns null.
 */
fun BaseFragment.pickerClockType(
    hasAll: Boolean = true,
    integer: Int? = null,
    block: (Int?) -> Unit
) =
    (requireActivity() as? BaseActivity)?.pickerClockType(hasAll, integer, block)

fun BaseActivity.pickerClockType(
    hasAll: Boolean = true,
    integer: Int? = null,
    block: (Int?) -> Unit
) = pickerTitle(R.layout.simple_rv_vertical_loading, "上钟类型", 267.dp) {
    // With hasAll, index 0 is "全部" and integer matches list indexes directly. Without it, integer
    // is 1-based: integer 2 checks index 1, "点钟". A null integer checks the first item.
    val data = (if (hasAll)
        listOf("全部", "轮钟", "点钟", "Call钟", "加钟", "选钟", "M钟")
    else listOf("轮钟", "点钟", "Call钟", "加钟", "选钟", "M钟")).toCheckableItems

    if (integer == null) data.firstOrNull()?.checked = true
    else data.forEachIndexed { index, it ->
        it.checked = if (hasAll) (integer != null && index == integer) else index == integer - 1
    }

    adapterCreate(
        R.layout.picker_item_layout_org,
        data
    ) {
        onHasItem {
            setText(R.id.item_name, name.oe)
            setTextColor(
                R.id.item_name,
                if (checked) Color.parseColor("#3D31DE") else Color.parseColor(
                    "#9B9B9B"
                )
            )
            setBackgroundColor(
                com.saas.xyu.R.id.layout_content,
                if (checked) Color.parseColor("#F0EFFF") else Color.parseColor(
                    "#FFFFFF"
                )
            )
        }
        onItemClick { checkSingle() }
        // The qualified receiver attaches the submit handler to the dialog, not the adapter.
        this@pickerTitle.onSubmitDismiss {
            // indexOfFirst gives -1 when nothing is checked, so block gets -1 with hasAll and 0
            // without it.
            this@adapterCreate.data.indexOfFirst { it.checked }
                .let { index ->
                    block(
                        if (hasAll) index
                        else (index + 1)
                    )
                }
        }
    }.withRecyclerView(findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical))
}

/*
 * Shows a single-choice sex picker in a titled dialog and reports the choice as a number. The
 * fragment overload only forwards to the activity overload when its host activity is a
 * BaseActivity, and otherwise returns null without opening anything. The activity overload
 * pre-checks one row, lets item clicks move the check, and on submit maps the checked row's label
 * to 0, 1 or 2, or to null for any other label.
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

fun BaseFragment.pickerSex(
    integer: Int? = null,
    dataList: List<String> = listOf("女", "男", "不限"),
    block: (Int?) -> Unit
): Unit? =
    requireActivity().let { it as? BaseActivity }?.run {
        pickerSex(integer, dataList, block)
    }

fun BaseActivity.pickerSex(
    integer: Int? = null,
    dataList: List<String> = listOf("女", "男", "不限"),
    block: (Int?) -> Unit
) {
    pickerTitle(
        R.layout.simple_rv_vertical,
        "选择性别",
        267.dp
    ) {
        val layoutRoot = findDialogView<View>(com.saas.xyu.R.id.layout_root)
        layoutRoot.setBackgroundColor(Color.parseColor("#FFFFFF"))
        // With a null integer the first row starts checked; otherwise only the row at that index
        // is checked, so an out-of-range index leaves none checked and submit yields null.
        val toList = dataList.toCheckableItems
        if (integer == null) toList.firstOrNull()?.checked = true
        else toList.forEachIndexed { index, it -> it.checked = integer != null && index == integer }
        adapterCreate(R.layout.picker_item_layout_org, toList) {
            onHasItem {
                setText(R.id.item_name, name.oe)
                setTextColor(R.id.item_name, Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B"))
                setBackgroundColor(
                    com.saas.xyu.R.id.layout_content,
                    Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF")
                )
            }
            onItemClick { checkSingle() }
            onSubmitDismiss {
                // Only the first checked row counts, and the result comes from its label, not its
                // position: with the default list, index 1 "男" gives 1, but a custom label gives
                // null.
                block(data.firstOrNull { it.checked }?.name.let {
                    when (it) {
                        "女" -> 0
                        "男" -> 1
                        "不限" -> 2
                        else -> null
                    }
                })
            }
        }.withRecyclerView(findDialogView(com.saas.xyu.R.id.simple_rv_vertical) as RecyclerView)
    }
}

/*
 * Shows a titled picker of payment types fetched for an area, keeps those with a name, a matching
 * area and a type not in exclude, optionally puts an all-entry first, and checks one item. The
 * fragment overload only forwards to the activity one. Rows are bound by an adapter whose item
 * click moves the check, and submitting passes the first checked item to block.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResPaymentTypeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.withRecyclerView

/**
 * Returns null and shows nothing when the host activity is not a BaseActivity.
 */
fun BaseFragment.pickerPayment(
    area: Int = 0,
    data: ResPaymentTypeListModel.RetData? = null,
    isAll: Boolean = true,
    exclude: List<Int> = emptyList(),
    block: (ResPaymentTypeListModel.RetData) -> Unit,
): Unit? = (requireActivity() as? BaseActivity)?.pickerPayment(
    area,
    data,
    isAll,
    exclude,
    block
)

fun BaseActivity.pickerPayment(
    area: Int = 0,
    data: ResPaymentTypeListModel.RetData? = null,
    isAll: Boolean = true,
    exclude: List<Int> = emptyList(),
    block: (ResPaymentTypeListModel.RetData) -> Unit,
) {
    pickerTitle(
        R.layout.simple_rv_vertical_loading,
        "支付方式",
        getDp(267)
    ) {
        // A null retData is handled as an empty list, so the picker then opens with no rows.
        sub(netClient.getPaymentTypeList(area)) {
            (retData ?: emptyList())
                .filter { it.name.isNotEmpty() }
                .filter {
                    // area 0 applies to every area
                    it.area == 0 || it.area == area
                }
                .filter {
                    // With exclude [2], every item whose paymentType is 2 is dropped here.
                    if (exclude.isEmpty()) true else it.paymentType !in exclude
                }
                .let {
                    // The prepended entry has only a name set, and it becomes first in the list,
                    // so it is the one checked when data is null.
                    if (isAll) listOf(ResPaymentTypeListModel.RetData().apply { name = "全部" }) + it else it
                }
                .also { list ->
                    if (data == null) {
                        // With no prior selection, the first row is checked; an empty list leaves
                        // nothing checked.
                        list.firstOrNull()?.checked = true
                    } else {
                        list.forEach {
                            // Matching is by name rather than paymentType, so items that share
                            // data's name are all checked.
                            it.checked = it.name == data.name
                        }
                    }
                }
                .let { list ->
                    adapterCreate(R.layout.picker_item_layout_org, list) {
                        onHasItem {
                            val isEnable = paymentType !in exclude
                            setText(R.id.item_name, name.getOe(), !isEnable)
                            // Checked rows get a different text colour and background from
                            // unchecked ones.
                            setTextColor(
                                R.id.item_name,
                                Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B")
                            )
                            setBackgroundColor(
                                com.saas.xyu.R.id.layout_content,
                                Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF")
                            )
                        }
                        onItemClick {
                            // A click on an excluded type returns early, so the current check
                            // stays as it was.
                            if (item.paymentType in exclude) return@onItemClick
                            checkSingle()
                        }
                        this@pickerTitle.onSubmitDismiss {
                            // Only the first checked item reaches block; with none checked, block
                            // is not called.
                            list.firstOrNull { it.checked }?.let(block)
                        }
                    }
                }
                .withRecyclerView(this@pickerTitle.findDialogView(com.saas.xyu.R.id.simple_rv_vertical) as RecyclerView)
        }
    }
}

/*
 * Opens a titled picker dialog for technician levels, fills it from netClient.getTechLeveList(2),
 * and reports the chosen level through block. The network result is turned into a list with one
 * checked row. It is bound to an adapter whose clicks move the check. On submit, the first checked
 * row is passed on.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.RetManagerTechModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.withRecyclerView

fun BaseActivity.pickerTechLevel(
    model: RetManagerTechModel? = null,
    isAll: Boolean = true,
    block: (RetManagerTechModel) -> Unit
) = pickerTitle(R.layout.simple_rv_vertical_loading, "选择技师等级", 267.dp) {
    sub(netClient.getTechLeveList(2)) {
        val _list = retData ?: emptyList()
        // When isAll is true, a synthetic entry with only a name is put in front, so three server
        // levels give four rows with the synthetic one at index 0.
        val list = when {
            isAll -> listOf(RetManagerTechModel().apply { name = "全部" })
            else -> emptyList()
        } + _list
        // With no prior model the first row is preselected. Otherwise rows are checked by id
        // equality, so an id matching no row leaves nothing checked.
        if (model == null) {
            list.firstOrNull()?.checked = true
        } else {
            list.forEach { m -> m.checked = m.id == model.id }
        }
        // Submit passes the first checked row; with none checked it does nothing.
        adapterCreate(
            item = R.layout.picker_item_layout_org,
            list = list,
            onBind = {
                onHasItem {
                    setText(R.id.item_name, name.oe)
                    // Text and background colours follow the checked flag, so the clicked row is
                    // highlighted after checkSingle.
                    setTextColor(
                        R.id.item_name,
                        Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B")
                    )
                    setBackgroundColor(
                        com.saas.xyu.R.id.layout_content,
                        Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF"),
                    )
                }

                onItemClick { checkSingle() }

                this@pickerTitle.onSubmitDismiss { list.firstOrNull { it.checked }?.let(block) }
            }
        ).let { adapter ->
            adapter.withRecyclerView(
                this@pickerTitle.findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical)
            )
        }
    }

}

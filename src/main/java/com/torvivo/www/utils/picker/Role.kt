/*
 * Opens a titled dialog listing the store's roles (netClient.getRoleList()) for single selection
 * and hands the chosen role to the caller on submit. RoleModel carries no checked flag, so the
 * selection is kept here as the index of the checked row.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.RoleModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView

//选择角色
fun BaseActivity.pickerRole(
    model: RoleModel? = null,
    isAll: Boolean = true,
    block: (RoleModel) -> Unit,
) {
    pickerTitle(R.layout.simple_rv_vertical_loading, "选择角色", getDp(267)) {
        sub(netClient.getRoleList()) {
            // With isAll, an entry carrying only a name comes first and can be picked like a role.
            val list = (if (isAll) listOf(RoleModel().apply { name = "全部" }) else emptyList()) +
                (retData ?: emptyList())
            // With no model the first row starts checked; otherwise the row with the model's id.
            var checkedIndex = if (model == null) 0 else list.indexOfFirst { it.id == model.id }
            adapterCreate(R.layout.picker_item_layout_org, list, onBind = {
                val checked = layoutPosition == checkedIndex
                setText(R.id.item_name, getOe(item?.name))
                setTextColor(R.id.item_name, Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B"))
                setBackgroundColor(
                    com.saas.xyu.R.id.layout_content,
                    Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF")
                )
                onItemClick {
                    checkedIndex = layoutPosition
                    adapter.notifyDataSetChanged()
                }
            }).withRecyclerView(findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical))
            // If nothing is checked at submit, block is not called.
            onSubmitDismiss {
                list.getOrNull(checkedIndex)?.let(block)
            }
        }
    }
}

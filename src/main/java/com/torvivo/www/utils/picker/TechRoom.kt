/*
 * Shows a titled dialog that lists technician rooms fetched through netClient, optionally preceded
 * by an extra entry labelled for all rooms, and passes the chosen entry to block. Once the list
 * arrives, one entry is marked checked, the list is bound to the dialog's recycler view, and the
 * submit handler reads the checked entry back from the adapter's data.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.RetManagerTechModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView

fun BaseActivity.pickerTechRoom(
    model: RetManagerTechModel? = null,
    isAll: Boolean = true,
    block: (RetManagerTechModel) -> Unit
) {
    pickerTitle(
        R.layout.simple_rv_vertical_loading,
        "选择技师房",
        getDp(267)
    ) {
        this@pickerTechRoom.sub(this@pickerTechRoom.netClient.techRoomList) {
            ((if (isAll) listOf(RetManagerTechModel().apply {
                name = "全部"
            }) else emptyList()) + (retData ?: emptyList())).apply {
                // With no preselection, the first row is checked: the extra entry when isAll is
                // true, otherwise the first fetched room. An empty list leaves nothing checked.
                if (model == null) {
                    firstOrNull()?.checked = true
                } else forEach {
                    // Every entry's flag is reassigned, so any checked state already present in
                    // the fetched data is overwritten by the id comparison.
                    it.checked = it.id == model.id
                }
                adapterCreate(
                    R.layout.picker_item_layout_org,
                    this
                ) {
                    onHasItem {
                        setText(R.id.item_name, getOe(name))
                        // The checked flag drives both the text colour here and the row background
                        // below, so both update together on rebind.
                        setTextColor(R.id.item_name, Color.parseColor(if (checked) "#3D31DE" else "#9B9B9B"))
                        setBackgroundColor(com.saas.xyu.R.id.layout_content, Color.parseColor(if (checked) "#F0EFFF" else "#FFFFFF"))
                    }
                    onItemClick {
                        checkSingle()
                    }
                    // Hands the checked entry back to the caller when the dialog is confirmed
                    this@pickerTitle.onSubmitDismiss {
                        // If no entry is checked at submit time, block is not called.
                        this@adapterCreate.data.firstOrNull { it.checked }?.let(block)
                    }
                }.withRecyclerView(this@pickerTitle.findDialogView<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical))
            }
        }
    }
}

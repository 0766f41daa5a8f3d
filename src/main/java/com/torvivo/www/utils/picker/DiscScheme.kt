/*
 * Shows a titled picker of discount schemes fetched from netClient.getDiscListByRolePerson(), with
 * a progress view until they arrive. The local sDisc holds the selection and is read by row
 * binding, row clicks and submit, which passes it, possibly null, to block.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResDiscListModel.RetData
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.dialog.dialogAuth

fun BaseActivity.pickerDiscScheme(disc: RetData?, block: (RetData?) -> Unit) = pickerTitle(R.layout.simple_rv_vertical_loading, "折扣方案", 520.dp) {
    setTextColor(R.id.dialog_base_submit, Color.parseColor("#D0021B"))
    // Starts at the scheme passed in, so a previous choice shows highlighted.
    var sDisc: RetData? = disc
    val view = findDialogView<View>(R.id.item_progress)
    val data = mutableListOf<RetData>()
    val adapter = adapterCreate(R.layout.picker_item_layout_org, data) {
        onHasItem {
            // Rows whose allowUseDisc.getOe() is false are struck through but still selectable.
            getView<AppCompatTextView>(R.id.item_name).paint.setStrikeThruText(!allowUseDisc.getOe())
            setText(R.id.item_name, name.getOe())
            val isNow = sDisc?.id == id
            setTextColor(R.id.item_name, Color.parseColor(if (isNow) "#3D31DE" else "#9B9B9B"))
            setBackgroundColor(com.saas.xyu.R.id.layout_content, Color.parseColor(if (isNow) "#F0EFFF" else "#FFFFFF"))
        }
        // Tapping the selected row clears the choice; a full refresh also unhighlights the
        // previously selected row.
        onItemClick { sDisc = if (sDisc?.id == item.id) null else item;this.adapter.notifyDataSetChanged() }
    }.withRecyclerView(findDialogView(com.saas.xyu.R.id.simple_rv_vertical))
    view.visibility = View.VISIBLE
    sub(netClient.getDiscListByRolePerson()) {
        data.clear()
        data.addAll(retData.orEmpty())
        view.visibility = View.GONE
        adapter.setNewInstance(data.toMutableList())
    }
    onSubmitDismiss {
        // Non-admin users need authorization for a scheme they may not use directly
        if (!getUser().isSys.getOe() && sDisc != null && !sDisc?.allowUseDisc.getOe()) {
            // onSubmitDismiss still dismisses the picker when this block returns, so block(sDisc)
            // runs later, from the dialogAuth callback.
            dialogAuth(discId = sDisc?.discId) {
                dismiss()
                block(sDisc)
            }
        } else {
            dismiss()
            block(sDisc)
        }
    }
}

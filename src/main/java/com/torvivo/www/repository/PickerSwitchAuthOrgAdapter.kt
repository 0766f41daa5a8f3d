/*
 * Binds each store row of a picker, flips its checked flag on tap, and on submit saves the first
 * checked store in ReportAuthRepository, then passes it and the dialog to the callback.
 */
package com.torvivo.www.repository

import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.PickerModel

internal class PickerSwitchAuthOrgAdapter(
    val pickerTitle: PickerModel,
    val activity: BaseActivity,
    val block: (RetOrgModel, DialogLifeCycle) -> Unit,
) : (EasyHolder<RetOrgModel>) -> Unit {

    override fun invoke(holder: EasyHolder<RetOrgModel>) {

        //是否可以操作item
        holder.onHasItem { item ->
            holder.itemView.isSelected = item.checked
            // The store's name and its checked look, as in the single-store picker.
            OrgItemBinder(holder)(item)
        }

        //点击item
        holder.onItemClick { model ->
            model.item.checked = !model.item.checked
            // Redraws the tapped row so its selected look follows the flipped flag; several rows
            // can stay checked, but submit uses only the first in list order.
            holder.adapter.notifyItemChanged(holder.layoutPosition)
        }

        //点击提交按钮
        pickerTitle.onSubmitDismiss {

            val data = holder.data

            val retOrgModel = data.firstOrNull { it.checked }

            // With no store checked, a toast is shown and neither the repository nor the callback
            // is touched.
            if (retOrgModel == null) {
                activity.showToast("请选择门店")
                return@onSubmitDismiss
            }

            // Already set when block runs.
            ReportAuthRepository.shared().orgAuth = retOrgModel

            block.invoke(retOrgModel, pickerTitle.dialog)
        }
    }
}

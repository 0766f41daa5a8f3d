/*
 * Starts a change of item for a consume record. A settled record only gets a toast. Otherwise the
 * item picker opens, filtered by the record's current item and technician, and the choice goes to
 * ClockUpDownItemPicked.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getOe

// 更改项目
internal class ClockUpDownConfirm(private val pi: ResConsumeListModel.RetData.Consume,
                                 private val thisItemClockUpDown: BaseActivity,
                                 private val dialogCustom: DialogModel) : () -> Unit {
    override fun invoke() {
        // Returning here means the picker never opens, so a settled record keeps its item.
        if (pi.isSettle.getOe()) {
            thisItemClockUpDown.showToast("已结算的项目不能更换项目")
            return
        }
        val itemPicked = ClockUpDownItemPicked(pi, dialogCustom)
        // A null clockType becomes 0 for the filter, while ClockUpDownSubmitClick sends 1 for the
        // same null.
        thisItemClockUpDown.pickerItemList(PersonItem(pi.itemId, pi.techSex, pi.itemCategory, pi.techCode,
                clockType = pi.clockType ?: 0),
                techCode = pi.techCode) { code, picked -> itemPicked(code, picked) }
    }
}

/*
 * Item-picker callback that writes the chosen item's code and name into the technician record and
 * refreshes the clock-up dialog's item and duration text.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.picker.DialogModel
import com.torvivo.www.utils.picker.getDuring

internal class ChangeItemSelected(
    private val data: TechnicianInfo,
    private val dialogModel: DialogModel,
) : (Int?, PersonItem?) -> Unit{
    override fun invoke(position: Int?, item: PersonItem?) {
        // A null item clears both fields. The position argument is ignored.
        data.consumeItemCode = item?.code
        data.consumeItemName = item?.name
        dialogModel.setText(R.id.dialog_clock_up_item,item?.name?.getOe1())
        // A null item passes null to %d, which String.format renders as "null分钟".
        dialogModel.setText(R.id.dialog_clock_up_during, String.format(
            "%d分钟", item?.let { getDuring(it) }))
    }
}

/*
 * Takes the item chosen in the change-item picker, writes its code and name into the consume
 * record and shows its name and duration in the clock dialog.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.getOe1

internal class ClockUpDownItemPicked(private val pi: ResConsumeListModel.RetData.Consume,
                                    private val dialogCustom: DialogModel) : (Int?, PersonItem?) -> Unit {
    /**
     * The Int argument is not used. A null item sets pi.itemCode and pi.itemName to null, and
     * ClockUpDownSubmitClick reads itemCode when it builds the clock-up request.
     */
    override fun invoke(integer: Int?, item: PersonItem?) {
        pi.itemCode = item?.code
        pi.itemName = item?.name
        dialogCustom.setText(R.id.dialog_clock_up_item, item?.name?.getOe1())
        // A null during shows an empty text.
        dialogCustom.setText(R.id.dialog_clock_up_during, item?.during?.let { d -> "%d分钟".format(d) } ?: "")
    }
}

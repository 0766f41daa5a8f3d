/*
 * Handles a click on the add-clock item row by opening the item picker, with the current item
 * preselected and the consume's technician code passed along. A non-null pick is stored in two
 * shared refs, the item and its code, the latter read later by ItemClockAddSubmit. The name,
 * duration and price rows are then refilled. A null pick leaves the refs and rows unchanged.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import kotlin.jvm.internal.Ref

class ItemClockAddItemClick(
    private val activity: BaseActivity,
    private val item: Ref.ObjectRef<PersonItem?>,
    private val consume: ResConsumeListModel.RetData.Consume,
    private val itemCode: Ref.ObjectRef<String?>,
    private val pickerTitle:PickerModel
) : (View) -> Unit {

    override fun invoke(it: View) {
        activity.pickerItemList(
            item.element, techCode = consume.techCode,
        ) { _, picked ->
            if (picked != null) {
                item.element= picked
                // Falls back to picked.code when itemCode is null.
                itemCode.element = picked.itemCode ?: picked.code
                pickerTitle.setText(
                    R.id.clock_add_item_name,
                    picked.itemName ?: picked.name
                )
                pickerTitle.setText(
                    R.id.clock_add_item_during,
                    picked.during?.let { d -> String.format("%d分钟", d) } ?: ""
                )
                // Shows the type-4 price with two decimals, so 88.5 becomes "￥ 88.50".
                pickerTitle.setText(
                    R.id.clock_add_item_price,
                    String.format("￥ %.2f",
                        picked.priceByType(4)
                    )
                )
            }
        }
    }

}

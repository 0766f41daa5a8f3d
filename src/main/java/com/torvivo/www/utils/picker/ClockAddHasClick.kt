package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import kotlin.jvm.internal.Ref

/**
 * Item row of the add-clock picker: opens the item list for the consume's technician, keeps the
 * picked item and its code in the shared refs that submit reads, and shows its name, duration and
 * add-clock price.
 */
class ClockAddHasClick(
    private val activity: BaseActivity,
    private val item: Ref.ObjectRef<PersonItem>,
    private val consume: ResConsumeListModel.RetData.Consume,
    private val itemCode: Ref.ObjectRef<String?>,
    private val pickerTitle: PickerModel
) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.pickerItemList(
            item.element, techCode = consume.techCode,
        ) { _, picked ->
            // A dismissed picker reports null and keeps the current item.
            if (picked != null) {
                item.element = picked
                itemCode.element = picked.itemCode ?: picked.code
                pickerTitle.setText(R.id.clock_add_item_name, picked.itemName ?: picked.name)
                pickerTitle.setText(R.id.clock_add_item_during, picked.during?.let { d -> String.format("%d分钟", d) } ?: "")
                // 4 is the add-clock (加钟) price type.
                pickerTitle.setText(R.id.clock_add_item_price, String.format("￥ %.2f", picked.priceByType(4)))
            }
        }
    }
}

/*
 * Handles a click on the item-change row. It opens the item list for the record's technician,
 * starting from the current item. A picked item and its id are written into refs shared with
 * ItemChangeSubmitCallback, and the name, duration and price texts are refreshed.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import kotlin.jvm.internal.Ref

/**
 * 详见[itemChange]
 *
 * ***
 * 【项目更换】点击事件回调
 */
internal class ItemChangeItemCallback(
    private val activity: BaseActivity,
    private val item: Ref.ObjectRef<PersonItem>,
    private val pi: ResConsumeListModel.RetData.Consume,
    private val itemId: Ref.ObjectRef<String>,
    private val pickerTitle: PickerModel
) : (View) -> Unit {
    override fun invoke(it: View) {

        activity.pickerItemList(
            old = item.element,
            techCode = pi.techCode,
            block = { _, select ->
                if (select != null) {
                    // Only a non-null selection updates the shared refs, so otherwise the earlier
                    // item stays in place for submit.
                    item.element = select
                    itemId.element = select.itemId ?: select.id
                    pickerTitle.setText(R.id.item_change_item_name, select.itemName ?: select.name)
                    pickerTitle.setText(
                        R.id.item_change_item_during,
                        select.during?.let { d -> String.format("%d分钟", d) } ?: ""
                    )
                    // The price uses the selected item's own clock type and two decimals, so 98.5
                    // shows as ￥ 98.50.
                    pickerTitle.setText(
                        R.id.item_change_item_price,
                        String.format(
                            "￥ %.2f", select.priceByType(select.clockType)
                        )
                    )
                }
            }
        )
    }
}

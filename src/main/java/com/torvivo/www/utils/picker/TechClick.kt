/*
 * Opens the activity's technician picker for the record's item. TechInfoListed receives the chosen
 * list and writes into the clicked view and newTechCode.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import kotlin.jvm.internal.Ref

class TechClick(
  private val activity: BaseActivity,
  private val pi: ResConsumeListModel.RetData.Consume,
  private val newTechCode: Ref.ObjectRef<String>
) : (View) -> Unit {

  /**
   * 修改钟点项目 选择技师
   */
  override fun invoke(v: View) {
    // The PersonItem is built from item fields only, with id and itemId both set to pi.itemId.
    activity.pickerTech(true, wanted = listOf(1, 2, 3, 4, 7, 8, 9), pItem = PersonItem().apply {
      code = pi.itemCode
      name = pi.itemName
      id = pi.itemId
      itemId = pi.itemId
      itemName = pi.itemName
      itemCode = pi.itemCode
    }, retData = TechInfoListed(v, newTechCode))
  }

}

/*
 * Fills the item-change dialog from one consume record and binds its two buttons. Text rows are
 * filled first, and the price and hand-card rows are shown or hidden by condition. Two Ref boxes,
 * the new person and the new item id, are created once per call. The same instances go to both
 * ItemHasClick and ItemSubmitClick, so whatever the picker step stores there is what the submit
 * step reads.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.InfoShowView
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.getOe1
import kotlin.jvm.internal.Ref

class ItemChangeDialogInit(
  private val pi: ResConsumeListModel.RetData.Consume,
  private val activity: BaseActivity
) : (PickerModel) -> Unit {

  /**
   * 未编辑时初始化
   */
  override fun invoke(pickerTitle: PickerModel) {
    pickerTitle.setText(R.id.item_change_item_name, getOe1(pi.itemName))
    pickerTitle.findDialogView<InfoShowView>(R.id.item_change_item_old).value = getOe1(pi.itemName)
    pickerTitle.setText(R.id.item_change_item_during, String.format("%d分钟", getOe(pi.duration)))
    pickerTitle.setText(R.id.item_change_item_price, String.format("￥ %.2f", pi.price))
    // The price row is hidden only for negative prices: -1 hides it, while 0 keeps it visible.
    pickerTitle.setVisible(R.id.item_change_item_price, pi.price >= 0)
    pickerTitle.setVisible(R.id.item_change_hand_code, isHandPlate(activity))
    pickerTitle.findDialogView<InfoShowView>(R.id.item_change_hand_code).value = pi.handCardCode
    pickerTitle.findDialogView<InfoShowView>(R.id.item_change_tech_name).value =
        String.format("%s(%s)", pi.techName, pi.techCode)
    pickerTitle.findDialogView<InfoShowView>(R.id.item_change_room_code).value = getOe1(pi.roomCode)
    // A null clockType becomes 0.
    val oldPerson = PersonItem(pi.itemId, pi.techSex, pi.itemCategory, pi.techCode, pi.clockType
        ?: 0)// 旧的项目人员
    // Starts as oldPerson, so until something replaces it the new person is the old one.
    val newPerson = Ref.ObjectRef<PersonItem>().apply { element = oldPerson }// 新的项目人员
    val newItemId = Ref.ObjectRef<String>().apply { element = pi.itemId }
    pickerTitle.setClick(R.id.item_change_item_has,// 选择新的项目列表
        click = ItemHasClick(activity, newPerson, pi, newItemId, pickerTitle))
    pickerTitle.setClick(R.id.item_change_submit,// 确定提交
        click = ItemSubmitClick(activity, pi, newItemId, newPerson, pickerTitle))
  }

}

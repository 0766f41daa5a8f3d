/*
 * Fills the count-change dialog with the item's name in brackets and its current count. It then
 * binds the submit button to ItemChangeCountSubmit with the same CounterView, so the submit step
 * reads whatever count the user set.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.CounterView

class ItemChangeCountInit(
  private val pi: ResConsumeListModel.RetData.Consume,
  private val activity: BaseActivity
) : (DialogTitleModel) -> Unit {

  /**
   * 未修改前初始化
   */
  override fun invoke(dialogTitle: DialogTitleModel) {
    dialogTitle.setText(R.id.picker_num_change_name, String.format("【%s】", pi.itemName))
    val numView = dialogTitle.findDialogView<CounterView>(R.id.picker_num_change_num)
    // The counter starts from the stored pi.count.
    numView.count = pi.count
    dialogTitle.dismissBy(R.id.dialog_submit, ItemChangeCountSubmit(activity, pi, numView))
  }

}

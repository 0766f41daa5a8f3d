/*
 * Prepares the surcharge dialog. It shows the item name in brackets and puts the current price
 * into the EditText with two decimals, so 12.5 becomes 12.50. The submit button is bound to
 * ItemChangePriceSubmit, which reads that same EditText, and the optional callback calv is passed
 * through unchanged.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity

class ItemChangePriceInit(
  private val pi: ResConsumeListModel.RetData.Consume,
  private val activity: BaseActivity,
  private val calv: (()->Unit)?
) : (DialogTitleModel) -> Unit {

  /**
   * 加价 初始化
   */
  override fun invoke(dialogTitle: DialogTitleModel) {
    dialogTitle.setText(R.id.picker_price_change_name, String.format("【%s】", pi.itemName))
    val priceView = dialogTitle.findDialogView<EditText>(R.id.picker_price_change_et)
    priceView.setText(String.format("%.2f", pi.price))
    dialogTitle.dismissBy(R.id.dialog_submit, ItemChangePriceSubmit(activity, pi, priceView, calv))
  }

}

/*
 * Submits the EditText's text, converted to a double, as the new price for pi.consumeId.
 */
package com.torvivo.www.utils.picker

import android.widget.EditText
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getDoubleValue
import com.torvivo.www.utils.getStr

class ItemChangePriceSubmit(
  private val activity: BaseActivity,
  private val pi: ResConsumeListModel.RetData.Consume,
  private val et: EditText,
  private val calv: (()->Unit)?
) : () -> Any? {

  /**
   * 加价 确定提交
   */
  override fun invoke(): Any? {
    // A null calv falls back to ItemChangePriceNoop, and doNet's result is returned unchanged.
    return activity.netClient.consumePriceChange(pi.consumeId, et.text.getStr().getDoubleValue())
        .doNet(activity.me, block = calv ?: ItemChangePriceNoop)
  }

}

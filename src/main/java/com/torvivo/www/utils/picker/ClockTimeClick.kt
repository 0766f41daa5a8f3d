/*
 * On click, opens the activity's date-time picker and passes the picked Calendar to
 * ClockTimeSelected, which fills the given input view.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.view.InfoInputShowView

class ClockTimeClick(
  private val activity: BaseActivity, private val timeNew: InfoInputShowView
) : (View) -> Unit {

  /**
   * 修改钟点项目 选择时间
   */
  override fun invoke(v: View) {
    activity.pickerDateTime { ClockTimeSelected(timeNew)(it) }
  }

}

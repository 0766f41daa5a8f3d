/*
 * Writes a picked Calendar's time into the input view as text, using the pattern year-month-day
 * hour:minute:second.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.utils.formatDate
import java.util.Calendar

class ClockTimeSelected(
  private val timeNew: InfoInputShowView
) : (Calendar) -> Unit {

  /**
   * 修改钟点项目 选择时间
   */
  override fun invoke(calendar: Calendar) {
    timeNew.setValue(formatDate("yyyy-MM-dd HH:mm:ss", calendar.time))
  }

}

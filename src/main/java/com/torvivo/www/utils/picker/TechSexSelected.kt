/*
 * Maps the chosen filter position to a sex value in the shared Ref, and shows the extra view only
 * for position 3.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.TextView
import com.torvivo.www.ui.view.InfoInputShowView
import kotlin.jvm.internal.Ref

class TechSexSelected(
  private val newView: InfoInputShowView,
  private val sex: Ref.ObjectRef<Int?>
) : (TextView, Int) -> Unit {

  /**
   * 技师性别筛选 已选择
   */
  override fun invoke(selectedView: TextView, selected: Int) {
    newView.visibility = if (selected == 3) View.VISIBLE else View.GONE
    // Position 1 gives 1, 2 gives 0, 3 gives null, and any other position gives 2.
    sex.element = when (selected) {
      1 -> 1
      2 -> 0
      3 -> null
      else -> 2
    }
  }

}

/*
 * Shows the first chosen technician as "(code) name" in the view and stores its code in the shared
 * Ref. The view must be an InfoInputShowView, or the cast throws.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.ui.view.InfoInputShowView
import kotlin.jvm.internal.Ref

class TechInfoListed(
  private val techView: View, private val newTechCode: Ref.ObjectRef<String>
) : (List<TechnicianInfo>) -> Unit {

  /**
   * 修改钟点项目 选择技师 确定
   */
  override fun invoke(list: List<TechnicianInfo>) {
    (techView as InfoInputShowView).setValue(list.firstOrNull()?.run {
      String.format("(%s) %s", code, name)
    })
    // An empty list sets both the shown value and the stored code to null.
    newTechCode.element = list.firstOrNull()?.code
  }

}

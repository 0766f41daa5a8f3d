package com.torvivo.www.utils.picker

import android.view.View

class TechViewClick(private val doIt: (Boolean, () -> Unit) -> Unit) : (View) -> Unit {

  /**
   * 修改钟点项目 点击后以 false 调用 doIt
   */
  override fun invoke(view: View) {
    // doIt gets false plus a TechViewBlock wrapping the same doIt.
    doIt(false, TechViewBlock(doIt))
  }

}

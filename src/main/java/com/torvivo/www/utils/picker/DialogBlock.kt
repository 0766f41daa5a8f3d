/*
 * Adapts a no-argument block into a dialog callback and ignores the dialog itself.
 */
package com.torvivo.www.utils.picker

import android.app.Dialog

class DialogBlock(
  private val block: () -> Unit
) : (Dialog) -> Unit {

  /**
   * 弹窗回调 执行 block
   */
  override fun invoke(dialog: Dialog) {
    block()
  }

}

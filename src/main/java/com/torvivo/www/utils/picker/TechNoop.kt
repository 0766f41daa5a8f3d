/*
 * An empty no-argument callback that does nothing when invoked.
 */
package com.torvivo.www.utils.picker

object TechNoop : () -> Unit {

  /**
   * 空回调
   */
  override fun invoke() {
  }

}

/*
 * An empty callback, used when no price-change callback is given.
 */
package com.torvivo.www.utils.picker

object ItemChangePriceNoop : () -> Unit {

  /**
   * 未传入回调时使用的空回调
   */
  override fun invoke() {
  }

}

package com.torvivo.www.ui.fragment

/**
 * Stateless no-op. As an object, one shared instance serves every caller.
 */
private object UpdateStateAction : () -> Unit {

  override fun invoke() {
    // Intentionally does nothing.
  }
}

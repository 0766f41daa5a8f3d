/*
 * Opens WorkExchangeActivity through the fragment's jump when invoked as a no-argument function.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.WorkExchangeActivity

internal class WorkExchangeJump(private val fragment: HomeManagerFragment) : () -> Unit {
    override fun invoke() {
        fragment.jump(WorkExchangeActivity::class.java)
    }
}

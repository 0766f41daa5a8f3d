/*
 * Opens ManagerAuthActivity through the fragment's jump when invoked as a no-argument function.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.ManagerAuthActivity

internal class ManagerAuthJump(private val fragment: HomeManagerFragment) : () -> Unit {
    override fun invoke() {
        fragment.jump(ManagerAuthActivity::class.java)
    }
}

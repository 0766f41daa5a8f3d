/*
 * Opens LinkedActivity through the fragment's jump when invoked as a no-argument function.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.LinkedActivity

internal class LinkedJump(private val fragment: HomeManagerFragment) : () -> Unit {
    override fun invoke() {
        fragment.jump(LinkedActivity::class.java)
    }
}

/*
 * Callback with no arguments that starts PreOrderListActivity through the held
 * HomeManagerFragment, with no extras.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.PreOrderListActivity

internal class PreOrderListJump(private val homeFragment: HomeManagerFragment) : Function0<Unit> {
    override fun invoke() {
        homeFragment.jump(PreOrderListActivity::class.java)
    }
}

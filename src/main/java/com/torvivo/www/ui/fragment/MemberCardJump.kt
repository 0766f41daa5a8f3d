/*
 * Callback that opens MemberCardActivity through the fragment's jump helper, with no extras.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.MemberCardActivity

internal class MemberCardJump(private val homeFragment: HomeManagerFragment) : Function0<Unit> {
    override fun invoke() {
        homeFragment.jump(MemberCardActivity::class.java)
    }
}

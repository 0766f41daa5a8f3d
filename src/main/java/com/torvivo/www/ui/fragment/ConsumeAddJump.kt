/*
 * Opens ConsumeAddActivity through the fragment's jump helper and passes 3 under key_channel as
 * its only extra.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.ConsumeAddActivity

internal class ConsumeAddJump(private val homeFragment: HomeManagerFragment) : Function0<Unit> {
    override fun invoke() {
        homeFragment.jump(
            ConsumeAddActivity::class.java,
            Pair("key_channel", 3)
        )
    }
}

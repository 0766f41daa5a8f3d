/*
 * Opens ServiceNoticeActivity through the fragment's jump when invoked as a no-argument function.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.ServiceNoticeActivity

internal class ServiceNoticeJump(private val fragment: HomeManagerFragment) : () -> Unit {
    override fun invoke() {
        fragment.jump(ServiceNoticeActivity::class.java)
    }
}

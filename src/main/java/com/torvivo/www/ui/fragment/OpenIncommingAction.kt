/*
 * Opens ManagerIncommingActivity through the fragment's jump straight away, without the
 * incoming-info checks that CheckIncStateAction makes.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.ManagerIncommingActivity

/** 调用 [fragment] 的 jump 方法，打开 ManagerIncommingActivity */
internal class OpenIncommingAction(
    private val fragment: HomeManagerFragment
) : () -> Unit {
    override fun invoke() {
        fragment.jump(ManagerIncommingActivity::class.java)
    }
}

package com.torvivo.www.ui.fragment

import android.view.View

/**
 * Shows on the waiting (等位) badge under root how many technicians are waiting; 0 hides it.
 */
class TechOrderCountUpdate(
    private val root: View,
    private val count: Int
) : () -> Unit {
    override fun invoke() {
        UpdateDengweiBadgeAction(root, count)()
    }
}

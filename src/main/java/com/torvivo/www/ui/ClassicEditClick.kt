/*
 * Opens the edit screen for one classic: each click puts the manager's classic into a Bundle under
 * the key "Classic" and jumps to ManagerClassicAddedEditActivity.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View

internal class ClassicEditClick(
    private val activity: ManagerTechClassicActivity,
    private val manager: ManagerTechClassicActivity.RecyclerViewManager
) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        val bundle = Bundle().apply {
            putParcelable("Classic", manager.classic)
        }
        activity.jump(ManagerClassicAddedEditActivity::class.java, bundle)
    }
}

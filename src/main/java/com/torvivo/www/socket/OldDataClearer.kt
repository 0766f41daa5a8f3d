/*
 * Empties the shared clock list when an action arrives, whatever the action.
 */
package com.torvivo.www.socket

import com.torvivo.www.ui.model.TechnicianClockInfo

class OldDataClearer(private val oldData: MutableList<TechnicianClockInfo>) : (AppActionModel) -> Unit {
    override fun invoke(sub: AppActionModel) {
        oldData.clear()
    }
}

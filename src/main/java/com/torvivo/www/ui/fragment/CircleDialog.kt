/*
 * Dialog callback that sets the technician to state 3 through the fragment's updateState and
 * dismisses the lifecycle from its completion block. The Dialog argument is unused.
 */
package com.torvivo.www.ui.fragment

import android.app.Dialog
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class CircleDialog(
    val fragment: TechManagerFragment,
    val data: TechnicianInfo,
    val lifeCycle: DialogLifeCycle,
) : (Dialog) -> Unit {
    override fun invoke(p1: Dialog) {
        with(fragment) {
            data.updateState(3) {
                lifeCycle.dismiss()
            }
        }
    }

}

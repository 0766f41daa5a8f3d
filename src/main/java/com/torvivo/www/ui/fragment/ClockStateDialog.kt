/*
 * Dialog callback that toggles personState. Any value other than 1, including null, is sent as 1,
 * and 1 is sent as 2. The second argument is always an empty string, and the lifecycle is
 * dismissed from updateState's completion block.
 */
package com.torvivo.www.ui.fragment

import android.app.Dialog
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class ClockStateDialog(
    val fragment: TechManagerFragment,
    val data: TechnicianInfo,
    val lifeCycle: DialogLifeCycle,
) : (Dialog) -> Unit {

    override fun invoke(p1: Dialog) {
        with(fragment) {
            data.updateState(
                if (data.personState != 1) 1 else 2,
                ""
            ) {
                lifeCycle.dismiss()
            }
        }

    }

}

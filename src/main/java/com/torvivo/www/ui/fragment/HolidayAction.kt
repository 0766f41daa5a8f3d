/*
 * Opens the holiday picker for the technician's id, code and name, and dismisses the lifecycle
 * when the picker's completion block runs.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.pickerHolidays

internal class HolidayAction(
    val fragment: TechManagerFragment,
    val data: TechnicianInfo,
    val lifeCycle: DialogLifeCycle,
) : () -> Unit {

    override fun invoke() {
        fragment.pickerHolidays(data.id, data.code, data.name) {
            lifeCycle.dismiss()
        }

    }

}

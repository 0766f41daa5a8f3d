/*
 * Handles the organisation-settings response used when cancelling a technician's leave. A failed
 * response goes no further. If holidayChangeRankType is 3, the leave is cancelled directly with
 * cancelPersonHolidays; any other value opens the holiday-cancel picker. Either path dismisses the
 * lifecycle when it completes.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.ResOrgSetModel
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.picker.DialogLifeCycle
import com.torvivo.www.utils.picker.pickerHolidaysCancel

internal class CancelLeaveHandler(
    val fragment: TechManagerFragment,
    val data: TechnicianInfo,
    val lifeCycle: DialogLifeCycle,
) : (ResOrgSetModel) -> Unit {

    override fun invoke(result: ResOrgSetModel) {
        if (result.isSuccess(fragment.requireActivity())) {
            val isRankThree = result.retData?.holidayChangeRankType == 3
            if (isRankThree) {

                // A null id or code is sent as an empty string.
                fragment.sub(
                    fragment.netClient.cancelPersonHolidays(data.id ?: "", data.code ?: "", false)
                ) {
                    // On failure the server message is shown as a toast and the lifecycle is left
                    // open.
                    if (isSuccess(fragment.context)) {
                        lifeCycle.dismiss()
                    } else {
                        fragment.showToast(msg)
                    }
                }

            } else {
                fragment.pickerHolidaysCancel(
                    data.id,
                    data.code,
                    data.name
                ) {
                    lifeCycle.dismiss()
                }

            }
        }
    }

}

/*
 * Requests the technician's appointment list by code and id through dialogProgress(fragment.me),
 * keeps only the first retData entry, and opens PreOrderDoneActivity with that entry. A null or
 * empty retData emits nothing, so no navigation happens.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.PreOrderDoneActivity
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.dialog.dialogProgress
import kotlinx.coroutines.flow.mapNotNull

internal class AppointmentListAction(
    private val fragment: TechManagerFragment,
    private val data:TechnicianInfo,
) : () -> Unit{
    override fun invoke() {
        fragment.sub(
            fragment.netClient.appointmentList(tc = data.code,tid = data.id)
                .dialogProgress(fragment.me)
                .mapNotNull { it.retData?.firstOrNull() }){
            fragment.jumpWithData(
                PreOrderDoneActivity::class.java,this)
        }
    }
}

/*
 * Serves the cancel path as the page-to-list step used by CancelAppointmentListFlow.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAppointmentListModel
import com.torvivo.www.net.model.ResAppointmentListPageModel
import kotlinx.coroutines.flow.FlowCollector

// Forwards the appointment list of each page, skipping pages that carry none.
internal class CancelAppointmentListCollector(
    private val downstream: FlowCollector<List<ResAppointmentListModel.RetData.ResultModel.Appointment?>>,
) : FlowCollector<ResAppointmentListPageModel> {

    override suspend fun emit(value: ResAppointmentListPageModel) {
        // A null retData, resultModel or appointmentList each yields null, dropping the page.
        val appointments = value.retData?.resultModel?.appointmentList
        if (appointments != null) {
            // An empty list still passes; only null is dropped.
            downstream.emit(appointments)
        }
    }
}

/*
 * Wraps an appointment-page flow for the cancel path, turning each page into its appointment list
 * via CancelAppointmentListCollector.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAppointmentListModel
import com.torvivo.www.net.model.ResAppointmentListPageModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CancelAppointmentListFlow(
    private val source: Flow<ResAppointmentListPageModel>,
) : Flow<List<ResAppointmentListModel.RetData.ResultModel.Appointment?>> {

    override suspend fun collect(
        collector: FlowCollector<List<ResAppointmentListModel.RetData.ResultModel.Appointment?>>,
    ) {
        // Each collect wraps the given collector anew and re-collects source.
        source.collect(CancelAppointmentListCollector(collector))
    }
}

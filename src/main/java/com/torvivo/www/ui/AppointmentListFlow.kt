package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAppointmentListModel
import com.torvivo.www.net.model.ResAppointmentListPageModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps page responses to their appointment lists; each collect starts a fresh collection of the
 * source.
 */
internal class AppointmentListFlow(
    private val source: Flow<ResAppointmentListPageModel>,
) : Flow<List<ResAppointmentListModel.RetData.ResultModel.Appointment?>> {

    override suspend fun collect(
        collector: FlowCollector<List<ResAppointmentListModel.RetData.ResultModel.Appointment?>>,
    ) {
        source.collect(AppointmentListCollector(collector))
    }
}

package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAppointmentDetailModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits the first appointment detail of each response, skipping responses without one. */
class PreOrderDetailFlow(val flow: Flow<ResAppointmentDetailModel>) :
    Flow<ResAppointmentDetailModel.AppointmentDetail> {
    override suspend fun collect(collector: FlowCollector<ResAppointmentDetailModel.AppointmentDetail>) {
        // Each upstream response passes through the collector, which forwards at most one detail.
        flow.collect(PreOrderDetailCollector(collector))
    }
}

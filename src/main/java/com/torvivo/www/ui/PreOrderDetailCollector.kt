/*
 * Forwards only the first appointment detail of each response to the wrapped collector; responses
 * with null data or an empty list emit nothing.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAppointmentDetailModel
import kotlinx.coroutines.flow.FlowCollector

class PreOrderDetailCollector(val collector: FlowCollector<ResAppointmentDetailModel.AppointmentDetail>) :
    FlowCollector<ResAppointmentDetailModel> {
    override suspend fun emit(value: ResAppointmentDetailModel) {
        val data = value.retData?.appointmentDetailList?.firstOrNull()
        if (data != null) {
            collector.emit(data)
        }
    }
}

package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAppointmentListModel
import com.torvivo.www.net.model.ResAppointmentListPageModel
import kotlinx.coroutines.flow.FlowCollector

// 取出预约列表，为空时跳过
// Forwards the appointment list of each page, skipping pages that carry none.
internal class AppointmentListCollector(
    private val downstream: FlowCollector<List<ResAppointmentListModel.RetData.ResultModel.Appointment?>>,
) : FlowCollector<ResAppointmentListPageModel> {

    /**
     * A null at any level of retData, resultModel or appointmentList drops the page; an empty list
     * is still forwarded.
     */
    override suspend fun emit(value: ResAppointmentListPageModel) {
        // A null at any level drops the page with no emission, but an empty list is still emitted.
        val appointments = value.retData?.resultModel?.appointmentList
        if (appointments != null) {
            downstream.emit(appointments)
        }
    }
}

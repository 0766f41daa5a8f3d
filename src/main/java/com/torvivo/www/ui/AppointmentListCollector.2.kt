package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAppointmentListModel
import com.torvivo.www.net.model.ResAppointmentListPageModel

import kotlinx.coroutines.flow.FlowCollector

// 取出预约列表，为空时跳过
internal class AppointmentListCollector(
    private val collector: FlowCollector<List<ResAppointmentListModel.RetData.ResultModel.Appointment>>,
) : FlowCollector<ResAppointmentListPageModel> {
    override suspend fun emit(value: ResAppointmentListPageModel) {
        // A null at any level drops the page with no emission, but an empty list is still emitted.
        value.retData?.resultModel?.appointmentList?.let { collector.emit(it) }
    }
}

/*
 * Adapts a flow of appointment pages into a flow of their appointment lists, with
 * AppointmentListCollector unwrapping each page.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResAppointmentListModel
import com.torvivo.www.net.model.ResAppointmentListPageModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// 将预约分页结果映射为预约列表
internal class AppointmentListFlow(
    private val source: Flow<ResAppointmentListPageModel>,
) : Flow<List<ResAppointmentListModel.RetData.ResultModel.Appointment?>> {

    override suspend fun collect(
        collector: FlowCollector<List<ResAppointmentListModel.RetData.ResultModel.Appointment?>>,
    ) {
        // Every collect call re-collects source, giving each collector its own upstream run.
        source.collect(AppointmentListCollector(collector))
    }
}

package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The paged appointment list: retData.resultModel.appointmentList holds the booked rooms.
 */
class ResAppointmentListPageModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: ResAppointmentListModel.RetData? = null
}

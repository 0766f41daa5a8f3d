package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Appointment list query by state, technician and free text, also used paged.
 */
class ReqAppointmentListModel(ctx: Context, state: Int? = null) : ReqBaseModel(ctx) {

    @SerializedName("State")
    var state: Int? = state

    @SerializedName("LoginCode")
    var loginCode: String? = null

    @SerializedName("PageSize")
    var pageSize: Int? = null

    @SerializedName("PersonAppointmentState")
    var personAppointmentState: Int? = null
}

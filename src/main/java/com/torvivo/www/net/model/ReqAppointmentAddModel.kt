package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * A new appointment: arrival time, guest, head count, who took it and the technicians or room
 * booked.
 */
class ReqAppointmentAddModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ArrivalTime")
    var arrivalTime: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Phone")
    var phone: String? = null

    @SerializedName("Count")
    var count: Int? = null

    @SerializedName("Operator")
    var operator: String? = null

    @SerializedName("PersonRegs")
    var personRegs: List<PersonReg?>? = null
}

package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * One appointment group in detail, as the edit screen loads it: guest, arrival time, room and the
 * technicians booked.
 */
class ResAppointmentDetailModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("AppointmentDetailList")
        var appointmentDetailList: List<AppointmentDetail>? = null
    }

    /** The appointment: guest name, phone and head count, arrival time and the booked rows. */
    class AppointmentDetail {
        @SerializedName("Name")
        var name: String? = null
        @SerializedName("Phone")
        var phone: String? = null
        /** Number of guests, as text. */
        @SerializedName("Count")
        var count: String? = null
        @SerializedName("RoomCode")
        var roomCode: String? = null
        /** yyyy-MM-dd HH:mm:ss */
        @SerializedName("ArrivalTime")
        var arrivalTime: String? = null
        /** 接待人 */
        @SerializedName("Operator")
        var operator: String? = null
        @SerializedName("PersonRegs")
        var personRegs: List<PersonReg>? = null
    }
}

package com.torvivo.www.net.model

import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ResBaseModel

/**
 * A page of appointments (the paged list call returns it as ResAppointmentListPageModel).
 */
class ResAppointmentListModel : ResBaseModel() {

    @SerializedName("RetData")
    var retData: RetData? = null

    class RetData {
        @SerializedName("ResultModel")
        var resultModel: ResultModel? = null

        /** The rows of the page. */
        class ResultModel {
            @SerializedName("AppointmentList")
            var appointmentList: List<Appointment>? = null

            /** One booked room of an appointment group with the technicians booked for it. */
            class Appointment {
                @SerializedName("GroupId")
                var groupId: String? = null
                @SerializedName("RoomCode")
                var roomCode: String? = null
                @SerializedName("PersonRegs")
                var personRegs: List<PersonReg>? = null
            }
        }
    }
}

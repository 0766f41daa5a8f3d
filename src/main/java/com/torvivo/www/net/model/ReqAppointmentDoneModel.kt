package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Marks an appointment group as arrived, opening it in a room with the technicians still checked.
 */
class ReqAppointmentDoneModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("RoomCode")
    var roomCode: String? = null

    @SerializedName("GroupId")
    var groupId: String? = null

    @SerializedName("PersonRegs")
    var personRegs: List<PersonReg?>? = null

    @SerializedName("Operator")
    var operator: String? = null
}

package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Cancels the appointments of one group, optionally only those of the listed rooms.
 */
class ReqAppointmentCancelModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("GroupId")
    var groupId: String? = null

    @SerializedName("CancelType")
    var cancelType: Int? = null

    @SerializedName("RoomCodeList")
    var roomCodeList: List<String>? = null
}

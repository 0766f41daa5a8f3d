package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Looks up the appointments of one group.
 */
class ReqAppointmentDetailModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("GroupId")
    var groupId: String? = null
}

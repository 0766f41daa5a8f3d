/*
 * Body for a leave application. Every field starts null, so the caller fills the time window, the
 * remark and both person fields before use; Gson writes each field under its SerializedName key.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * A leave application checked by the chosen person (sPersonId).
 */
class ReqPersonHolidayModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("StartTime")
    var startTime: String? = null

    @SerializedName("EndTime")
    var endTime: String? = null

    @SerializedName("Remark")
    var remark: String? = null

    @SerializedName("SPersonId")
    var sPersonId: String? = null

    @SerializedName("PersonCode")
    var personCode: String? = null
}

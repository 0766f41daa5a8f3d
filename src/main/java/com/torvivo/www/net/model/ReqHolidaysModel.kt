/*
 * Gson request body for one leave: the person by code, start and end times as plain strings with
 * no parsing here, and a free-text remark.
 */
package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * A technician's leave (休假) from start to end time.
 */
class ReqHolidaysModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("PersonCode")
    var personCode: String? = null

    @SerializedName("StartTime")
    var startTime: String? = null

    @SerializedName("EndTime")
    var endTime: String? = null

    @SerializedName("Remark")
    var remark: String? = null
}

package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Changes a technician's state (optType), with a remark; cancelHolidayMaxRule lifts the leave
 * limit.
 */
class ReqUpdatePersonStateModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("OptType")
    var optType: Int? = null

    @SerializedName("CancelHolidayMaxRule")
    var cancelHolidayMaxRule: Boolean? = null

    @SerializedName("Remark")
    var remark: String? = null
}

package com.torvivo.www.net.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.torvivo.www.net.ext.ReqBaseModel

/**
 * Arranges technicians for waiting consumes, one entry per technician.
 */
class ReqChangeTechListModel(ctx: Context) : ReqBaseModel(ctx) {

    @SerializedName("ChangeTechList")
    var changeTechList: List<ReqChangeTechModel>? = null
}
